/*
 * Staff home screen. onCreate binds the views and calls beforeCreate, which leads to
 * updateViewForUser. That either shows a version dialog or calls refreshDashboardData straight
 * away. refreshDashboardData fetches the dashboard with the user's token, then runs
 * populateDashboard on the UI thread; it runs with null data if the request fails.
 * populateDashboard draws quick menus and menu groups from the in-memory cache, stores the badge
 * count, builds widgets from the response's meta and data sections, and then either prompts for
 * today's attendance or handles a pending notification or alerts. Pulling to refresh repeats the
 * load for the current user.
 */
package com.renrira.ssms.dashboard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.dialog.AppAlertsDialog;
import com.renrira.ssms.app.dialog.BottomDialogUserActions;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.app.model.student.AttendanceSetting;
import com.renrira.ssms.attendance.student.dialog.DialogMarkAttendance;
import com.renrira.ssms.common.util.ObjectsUtil;
import com.renrira.ssms.dashboard.adapter.MenuGroupAdapter;
import com.renrira.ssms.dashboard.widgets.SuperWidget;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.StaffDashboard;
import com.renrira.ssms.staff.service.StaffService;
import com.renrira.ssms.student.model.StudentDashboard;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DashboardWidgetRegistry;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class StaffDashboardActivity extends AbstractRootActivity {

    private static final String TAG = "StaffDashboardActivity";
    private LinearLayout widgetContainer;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_dashboard);
        setupToolbar("Dashboard", null, false);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshDashboardData();
        });
        widgetContainer = findViewById(R.id.widget_container);
        // This must come after swipeRefreshLayout and widgetContainer are assigned, because
        // beforeCreate may call refreshDashboardData synchronously, and that method and
        // populateDashboard use both views.
        beforeCreate();

    }

    private void renderMenuGroups(User user) {
        MenuGroup[] menuGroups = InMemoryCacheHelper.get().getMenuGroups();

        // With no cached groups the grid's visibility and adapter are left as they were.
        if (menuGroups != null && menuGroups.length > 0) {
            ExpandableHeightGridView menuGroupView = findViewById(R.id.menu_group_view);
            menuGroupView.setVisibility(View.VISIBLE);
            menuGroupView.setExpanded(true);
            MenuGroupAdapter adapter = new MenuGroupAdapter(this, menuGroups, user.getRole());
            menuGroupView.setAdapter(adapter);
            AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
                // The position indexes the same array handed to the adapter, so the tapped cell
                // and the opened group always match.
                MenuGroup menuGroup = menuGroups[position];
                new BottomDialogUserActions().showDialog(StaffDashboardActivity.this, menuGroup);
            };
            menuGroupView.setOnItemClickListener(onItemClickListener);
        }
    }

    private void renderQuickMenus(User user) {
        Menu[] quickMenus = InMemoryCacheHelper.get().getQuickMenus();

        LinearLayout quick_action_container = findViewById(R.id.quick_menus);
        // Clearing first keeps repeated refreshes from stacking duplicate items.
        quick_action_container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        MenuClickHelper menuClickHelper = new MenuClickHelper(this);
        int counter = 0;
        for (Menu quickMenu : quickMenus) {
            AppMenu appMenu = AppContextHelper.getAppMenu(user.getRole(), quickMenu.getId());
            // Menus that have no AppMenu for the user's role are skipped without advancing
            // counter, so colours cycle over shown items only.
            if (appMenu == null) {
                continue;
            }
            quickMenu.setAppMenu(appMenu);
            View view = inflater.inflate(R.layout.quick_action_slider_item, quick_action_container, false);
            TextView title = view.findViewById(R.id.title);
            ImageView icon = view.findViewById(R.id.icon);
            View iconContainer = view.findViewById(R.id.icon_container);

            title.setText(quickMenu.getLabel());

            Drawable iconDrawable = AppCompatResources.getDrawable(StaffDashboardActivity.this, appMenu.getIconDrawable());

            if (iconDrawable != null) {
                iconDrawable = DrawableCompat.wrap(iconDrawable);
                // Colours cycle by position. For example, with four colours the sixth shown item
                // (counter 5) takes index 5 % 4 = 1, the same colour as the second item.
                DrawableCompat.setTint(iconDrawable, Util.getColor(StaffDashboardActivity.this, Constants.lightBackgroundOnColors[counter % Constants.lightBackgroundOnColors.length]));
                icon.setImageDrawable(iconDrawable);
            }

            Drawable containerBackground = iconContainer.getBackground();

            if (containerBackground != null) {
                containerBackground = DrawableCompat.wrap(containerBackground);
                // The background colour uses the same counter on a separate palette, so each
                // icon's tint and container colour are paired by position.
                int backgroundColor = Util.getColor(StaffDashboardActivity.this, Constants.darkBackgroundColors[counter % Constants.darkBackgroundColors.length]);
                DrawableCompat.setTint(containerBackground, backgroundColor);
                iconContainer.setBackground(containerBackground);
            }

            quick_action_container.addView(view);

            view.setOnClickListener(v -> {
                menuClickHelper.handleMenuClick(quickMenu);
            });
            counter++;
        }
    }

    private void getDashboardData(User user, OnSuccessListener<StaffDashboard> callback) {
        StaffService staffService = ServiceLoader.createService(StaffService.class);
        // The fixed device identifier "mobile" and the user's token are sent with the request.
        String deviceIdentifier = "mobile";
        Call<ZResponse> call = staffService.dashboard(deviceIdentifier, user.getToken());
        call.enqueue(new CallbackHandlerImpl<StaffDashboard>(this, true, true, StaffDashboard.class) {
            @Override
            protected void failure(Throwable throwable) {
                // Both failure paths report null instead of an error, so the caller still stops
                // the spinner and shows "No Data Found".
                callback.onSuccess(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                callback.onSuccess(null);
            }

            @Override
            protected void success(StaffDashboard data) {
                callback.onSuccess(data);
            }
        });
    }

    private void populateDashboard(User user, StaffDashboard dashboard) {
        // Menus are drawn before the null check, so they appear even when the request failed.
        renderQuickMenus(user);
        renderMenuGroups(user);

        if (dashboard == null) {
            Util.showToast(this, "No Data Found");
            return;
        }
        // The count is written before updateBadge, because updateBadge reads it back from
        // preferences.
        PreferencesUtil.writeInteger(this, "badge_count", dashboard.getBadge());
        updateBadge();
        JsonObject dashboardWidgets = dashboard.getWidgets();

        // Gson returns null for a missing key here. When either section is missing, widget
        // building is skipped and any earlier widgets stay on screen.
        JsonObject metaSection = dashboardWidgets.getAsJsonObject("meta");
        JsonObject dataSection = dashboardWidgets.getAsJsonObject("data");

        if (metaSection != null && dataSection != null) {
            JsonArray widgetsInMeta = metaSection.getAsJsonArray("widgets");
            int length = widgetsInMeta.size();
            widgetContainer.removeAllViews();
            // Widgets are added in meta order. Each widget gets the whole data section plus its
            // optional per-widget options object.
            for (int index = 0; index < length; index++) {
                JsonObject widgetInMeta = widgetsInMeta.get(index).getAsJsonObject();
                String widgetId = widgetInMeta.get("id").getAsString();
                SuperWidget dashboardWidget = DashboardWidgetRegistry.get(widgetId);
                if (dashboardWidget != null) {
                    dashboardWidget.setData(dataSection);
                    JsonElement optionsJsonElement = widgetInMeta.get("options");
                    if (optionsJsonElement != null && optionsJsonElement.isJsonObject()) {
                        dashboardWidget.setOptions(optionsJsonElement.getAsJsonObject());
                    }
                    if (dashboardWidget.shouldShowWidget()) {
                        View dashboardWidgetView = dashboardWidget.getView(widgetContainer, this, widgetInMeta, dataSection);
                        widgetContainer.addView(dashboardWidgetView);
                    }
                } else {
                    // An unknown widget id is logged and skipped, and the rest still render.
                    Log.e("dashboardWidget", "Widget not found for id:" + widgetId);
                }
            }
        }

        StaffAppSetting moduleSettings = (StaffAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());
        String attendanceStatus = getAttendanceStatus(dataSection);

        // The attendance prompt wins when marking is enabled and the data has no status for today.
        // In that case handleNotification is not reached, so a pending notification stays stored
        // for a later refresh. Alerts show only when no notification was handled.
        if (shouldMarkAttendance(moduleSettings) && attendanceStatus == null) {
            markMyAttendance(moduleSettings.getAttendanceSetting());
        } else if (!handleNotification() && dashboard.getAlerts() != null && dashboard.getAlerts().size() > 0) {
            new AppAlertsDialog(this).showDialog(dashboard.getAlerts());
        }
    }


    /**
     * Returns null when my_attendance is absent, is not a JSON object, or cannot be converted. The
     * object is serialized back to a string and parsed into the TodayAttendance model.
     */
    private String getAttendanceStatus(JsonObject dataSection) {
        JsonElement myAttendanceJsonElement;
        if (dataSection != null && dataSection.has("my_attendance")) {
            myAttendanceJsonElement = dataSection.get("my_attendance");
            if (myAttendanceJsonElement != null && myAttendanceJsonElement.isJsonObject()) {
                String myAttendanceString = myAttendanceJsonElement.getAsJsonObject().toString();
                StudentDashboard.TodayAttendance todayAttendance = Util.convert(myAttendanceString, StudentDashboard.TodayAttendance.class);
                if (todayAttendance != null) {
                    return todayAttendance.getStatus();
                }
            }
        }
        return null;
    }

    private boolean shouldMarkAttendance(StaffAppSetting moduleSettings) {
        // Each link in the chain is null-checked, so missing settings or attendance settings mean
        // no prompt.
        return ObjectsUtil.nonNull(moduleSettings) && ObjectsUtil.nonNull(moduleSettings.getAttendanceSetting()) && moduleSettings.getAttendanceSetting().isMark_attendance();
    }

    private void markMyAttendance(AttendanceSetting attendanceSetting) {
        if (attendanceSetting.isMark_attendance()) {
            DialogMarkAttendance.Builder builder = new DialogMarkAttendance.Builder(this);
            // The builder takes the required flag and status from the module's attendance
            // settings. After submission a success dialog names the chosen status.
            builder.setRequireMarkAttendance(attendanceSetting.isMark_attendance_required());
            builder.setStatus(attendanceSetting.getStatus());
            DialogMarkAttendance dialogMarkAttendance = builder.build();
            dialogMarkAttendance.setOnAttendanceSubmitListener(status -> {
                String msg = "Your attendance is marked as " + status;
                new SweetAlertSuccessDialog(StaffDashboardActivity.this)
                        .setTitleText(msg)
                        .show();
            });
            dialogMarkAttendance.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The options menu uses the menu resource named for the student dashboard.
        getMenuInflater().inflate(R.menu.student_dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // This runs each time the menu is invalidated, including after an account switch in
        // beforeCreate. The avatar and badge are therefore rebuilt for the user stored at that
        // moment.
        User user = Util.getUser(this);
        MenuItem userImage = menu.findItem(R.id.user_image);
        MenuItem notificationAction = menu.findItem(R.id.notification_action);
        addUserAccountSelect(userImage, user);
        addNotificationIconSelection(notificationAction);
        return true;
    }

    @Override
    protected void updateViewForUser(User user) {
        // A null user counts as version 0, so no dialog shows and refreshDashboardData looks the
        // user up itself.
        int latestVersion = user != null ? user.getLatest_app_version() : 0;

        // The dialog shows only when the server reports a newer build. For example, with
        // VERSION_CODE 40, a latest of 41 shows it and 40 does not. While it is shown, the
        // dashboard loads only through the cancel callback or a pull to refresh.
        if (latestVersion > BuildConfig.VERSION_CODE) {
            showVersionUpdateDialog(latestVersion, user.getMin_required_version(), () -> {
                refreshDashboardData(user);
            });
        } else {
            refreshDashboardData(user);
        }
    }

    private void refreshDashboardData() {
        // The pull-to-refresh path passes null so the stored user is read fresh on every refresh.
        refreshDashboardData(null);
    }

    private void refreshDashboardData(User user) {
        if (user == null) {
            user = Util.getUser(this);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // A copy is needed because user may be reassigned above, and the lambda can only capture
        // an effectively final variable.
        User finalUser = user;
        getDashboardData(user, dashboard -> {
            // The spinner is stopped and views are changed on the UI thread. This happens on
            // success and on failure, because failures also arrive here with a null dashboard.
            runOnUiThread(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                populateDashboard(finalUser, dashboard);
            });
        });
    }

}
