/*
 * Builds the student home screen: a toolbar, a grid of cached menu shortcuts, a photo card,
 * today's attendance row, and account and notification icons in the options menu. Once
 * updateViewForUser receives the user, it fills the card and grid, may show an update dialog
 * first, and then loads the dashboard with the user's token. The loaded dashboard stores the badge
 * count, refreshes the attendance row, and then opens the mark-attendance dialog, a notification
 * or the server alerts, at most one of them. The grid is built again in onRestoreInstanceState.
 */
package com.renrira.ssms.dashboard;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.dialog.AppAlertsDialog;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.student.AttendanceSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.attendance.student.dialog.DialogMarkAttendance;
import com.renrira.ssms.common.util.ObjectsUtil;
import com.renrira.ssms.dashboard.adapters.MenuAdapter;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.student.model.StudentDashboard;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.student.StudentUserPermissions;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.util.List;

public class StudentDashboardActivity extends AbstractRootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        // The subtitle starts empty; updateViewForUser later sets it to the session label.
        setupToolbar("Dashboard", "", false);

        // Runs after setContentView and setupToolbar, so anything it triggers can already find the
        // layout's views.
        beforeCreate();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setUpGridMenus();
    }

    /**
     * Shows a progress indicator and requests the dashboard with the given token. Success hides
     * the indicator and hands the data to updateView. Failure only hides the indicator, so the
     * screen keeps whatever it already showed.
     */
    private void fetchData(String token) {
        showProgress("Loading...");
        Student.dashboard(this, token, new Callback<StudentDashboard>() {
            @Override
            public void onSuccess(StudentDashboard dashboard) {
                hideProgress();
                updateView(dashboard);
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * The badge count is written to the "badge_count" preference before updateBadge runs. The
     * attendance row is refreshed before any dialog opens.
     */
    private void updateView(StudentDashboard dashboard) {
        PreferencesUtil.writeInteger(this, "badge_count", dashboard.getBadge());
        updateBadge();
        updateTodayAttendance(dashboard);

        StudentAppSetting studentSettings = (StudentAppSetting) AppContextHelper.getModuleSettings(this, "Student");
        String status;
        // A missing today-attendance record counts as no status, which means attendance is not
        // marked yet today.
        if (dashboard.getTodayAttendance() == null) {
            status = null;
        } else {
            status = dashboard.getTodayAttendance().getStatus();
        }

        // Example: marking is allowed and status is null, so the mark dialog opens. With status
        // "Present", the code falls through, and the alerts show only when handleNotification
        // returns false and the alert list is not empty.
        if (shouldMarkAttendance(studentSettings) && status == null) {
            markMyAttendance(studentSettings.getAttendanceSetting());
        } else {
            if (!handleNotification()) {
                if (!CollectionsUtil.isEmpty(dashboard.getAlerts())) {
                    new AppAlertsDialog(this).showDialog(dashboard.getAlerts());
                }
            }
        }
    }

    /**
     * Glide is given the application context, so the photo load follows the application's
     * lifecycle, not this activity's. The placeholder shows while loading or when there is no
     * photo.
     */
    private void setStudentCardInfo(User user) {
        ImageView imageView = findViewById(R.id.image);
        TextView nameTxt = findViewById(R.id.name);
        TextView infoTxt = findViewById(R.id.info);

        // Logs "No Photo" in place of a null photo value.
        Log.e("user.getPhoto()::", user.getPhoto() == null? "No Photo": user.getPhoto());

        Glide.with(getApplicationContext())
                .load(user.getPhoto())
                .placeholder(R.drawable.default_student)
                .into(imageView);

        nameTxt.setText(user.getName());
        infoTxt.setText(user.getTitle());
    }

    /**
     * Binds the cached menus to the grid. Each click maps its position back to a Menu through the
     * adapter and passes it to MenuClickHelper.
     */
    private void setUpGridMenus() {
        ExpandableHeightGridView grid = findViewById(R.id.quick_menu_list_rv);
        grid.setExpanded(true);

        MenuClickHelper helper = new MenuClickHelper(this);
        List<Menu> listDrawer = InMemoryCacheHelper.get().getMenus();
        // An empty menu list leaves the grid without an adapter or a click listener.
        if (listDrawer.size() > 0) {
            MenuAdapter adapter = new MenuAdapter(this, listDrawer);

            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            grid.setOnItemClickListener((parent, view, position, id) -> {
                Menu menu = adapter.getItem(position);
                helper.handleMenuClick(menu);
            });
        }
    }

    /**
     * The permission check comes first. If permissions exist and deny marking, the result is false
     * whatever the settings say. If no permissions exist, the settings decide: both settings
     * objects must be non-null and the mark_attendance flag must be true.
     */
    private boolean shouldMarkAttendance(StudentAppSetting studentSettings) {
        Optional<?> permOpt = AppContextHelper.getUserPermissions(this, Util.getUser(this));
        if(permOpt.isPresent() && !((StudentUserPermissions) permOpt.get()).isMarkAttendance()) return false;
        return ObjectsUtil.nonNull(studentSettings) && ObjectsUtil.nonNull(studentSettings.getAttendanceSetting())
                && studentSettings.getAttendanceSetting().isMark_attendance();
    }

    /**
     * Matches the status case-insensitively. "absent" gets the busy icon tinted with the error
     * color, "LEAVE" gets the leave icon in lime, and any other value, e.g. "Present", gets the
     * available icon in the success color. A null status hides the whole row.
     */
    private void updateTodayAttendance(StudentDashboard dashboard) {
        View attendanceLayout = findViewById(R.id.attendance_layout);
        TextView attendanceLabel = findViewById(R.id.attendance_label);
        ImageView attendanceIcon = findViewById(R.id.attendance_icon);

        String status = dashboard.getTodayAttendance() == null ? null : dashboard.getTodayAttendance().getStatus();

        if (status != null) {
            if (status.equalsIgnoreCase("Absent")) {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_outline_event_busy_24);
                // SRC_IN keeps the icon's shape and replaces its colors with the given one.
                drawable.setColorFilter(new PorterDuffColorFilter(Util.getAttributeColor(this, R.attr.colorError), PorterDuff.Mode.SRC_IN));
                attendanceIcon.setImageDrawable(drawable);
            } else if (status.equalsIgnoreCase("Leave")) {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.leave);
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.list_lime), PorterDuff.Mode.SRC_IN));
                attendanceIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_outline_event_available_24);
                drawable.setColorFilter(new PorterDuffColorFilter(Util.getAttributeColor(this, R.attr.colorSuccess), PorterDuff.Mode.SRC_IN));
                attendanceIcon.setImageDrawable(drawable);
            }

            attendanceLayout.setVisibility(View.VISIBLE);
            // The label shows the status text exactly as the server sent it.
            attendanceLabel.setText(status);
        } else {
            attendanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog gets its required flag and status from the module settings. On submit, a success
     * dialog echoes the submitted status, e.g. "Your attendance is marked as Present".
     */
    private void markMyAttendance(AttendanceSetting attendanceSetting) {
        DialogMarkAttendance.Builder builder = new DialogMarkAttendance.Builder(this);
        builder.setRequireMarkAttendance(attendanceSetting.isMark_attendance_required());
        builder.setStatus(attendanceSetting.getStatus());

        DialogMarkAttendance dialogMarkAttendance = builder.build();
        dialogMarkAttendance.setOnAttendanceSubmitListener(status -> {
            String message = "Your attendance is marked as " + status;
            new SweetAlertSuccessDialog(this).setTitleText(message).show();

        });
        dialogMarkAttendance.show();

    }

    @Override
    protected void updateViewForUser(User user) {
        setToolbarSubtitle(String.format("SESSION %s", user.getSession()));
        setUpGridMenus();
        setStudentCardInfo(user);

        // Example: the server reports 42 and this build is 40, so the update dialog shows first.
        // If both are 40, the dashboard loads at once.
        int latestVersion = user.getLatest_app_version();
        // offer an update when the server reports a newer app version
        if(latestVersion > BuildConfig.VERSION_CODE) {
            // The dashboard loads only when this callback is invoked.
            showVersionUpdateDialog(latestVersion, user.getMin_required_version(), () -> {
                fetchData(user.getToken());
            });
        } else {
            fetchData(user.getToken());
        }
    }

    /********************* Handle menu *************************/

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.student_dashboard_menu, menu);
        return true;
    }

    /**
     * Runs each time the menu is prepared, so both icons reflect the user stored at that moment.
     */
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        User user = Util.getUser(this);
        MenuItem userImage = menu.findItem(R.id.user_image);
        MenuItem notification = menu.findItem(R.id.notification_action);

        addUserAccountSelect(userImage, user);
        addNotificationIconSelection(notification);

        return super.onPrepareOptionsMenu(menu);
    }
}
