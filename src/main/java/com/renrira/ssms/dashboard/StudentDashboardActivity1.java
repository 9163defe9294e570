/*
 * A variant of the student dashboard that does all its setup in onCreate. With no stored user, it
 * opens login and stops. Otherwise it fills the toolbar subtitle, menu grid and photo card from
 * the stored user and loads the dashboard behind the swipe-to-refresh spinner. The fetched data
 * only drives the today's-attendance row, and pulling to refresh repeats the same fetch. It also
 * nests a fragment pager adapter whose two lists are kept in step.
 */
package com.renrira.ssms.dashboard;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.student.AttendanceSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.attendance.student.dialog.DialogMarkAttendance;
import com.renrira.ssms.dashboard.adapters.ActionMenuAdapter;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;
import com.renrira.ssms.model.Alert;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.student.model.StudentDashboard;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StudentDashboardActivity1 extends AbstractRootActivity {

    /**
     * Serves both as the loading indicator and as the pull-to-refresh trigger. The fetch callbacks
     * turn it off.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        // Without a stored user, the login screen opens and this activity finishes. Returning here
        // keeps the rest of onCreate from using a null user.
        User user = Util.getUser(this);
        if(user == null) {
            startActivity(LoginActivity.createIntent(this));
            finish();
            return;
        }

        String subTitle = String.format("SESSION %s", user.getSession());
        setupToolbar("Dashboard", subTitle, false);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The lambda captures this onCreate's user, so every refresh reuses the token read here.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fetchData(user.getToken());
        });

        ExpandableHeightGridView grid = findViewById(R.id.quick_menu_list_rv);
        grid.setExpanded(true);

        MenuClickHelper helper = new MenuClickHelper(this);
        List<Menu> listDrawer = InMemoryCacheHelper.get().getMenus();
        // An empty cached menu list leaves the grid without an adapter or a click listener.
        if (listDrawer.size() > 0) {
            ActionMenuAdapter adapter = new ActionMenuAdapter(this, listDrawer);

            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            grid.setOnItemClickListener((parent, view, position, id) -> {
                Menu menu = adapter.getItem(position);
                helper.handleMenuClick(menu);
            });
        }


        {
            // Glide with the application context ties the photo load to the application's
            // lifecycle. The placeholder covers loading and a missing photo.
            ImageView imageView = findViewById(R.id.image);
            TextView nameTxt = findViewById(R.id.name);
            TextView infoTxt = findViewById(R.id.info);

            Glide.with(getApplicationContext())
                    .load(user.getPhoto())
                    .placeholder(R.drawable.default_student)
                    .into(imageView);

            nameTxt.setText(user.getName());
            infoTxt.setText(user.getTitle());
        }

        // fetchData does not start the spinner itself, so it is turned on here for the first load.
        // Pull-to-refresh turns it on by itself.
        swipeRefreshLayout.setRefreshing(true);
        fetchData(user.getToken());
    }

    private void fetchData(String token) {

        Student.dashboard(this, token, new Callback<StudentDashboard>() {
            @Override
            public void onSuccess(StudentDashboard dashboard) {
                // Both outcomes stop the spinner if it is running. A failure leaves the screen
                // unchanged.
                if (StudentDashboardActivity1.this.swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                updateView(dashboard);

            }

            @Override
            public void onFailure(Throwable t) {
                if (StudentDashboardActivity1.this.swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Only the attendance row depends on the fetched dashboard.
     */
    private void updateView(StudentDashboard dashboard) {
        updateTodayAttendance(dashboard);
    }



    /**
     * Status is matched case-insensitively: absent shows the busy icon in the error color, leave
     * shows the leave icon in lime, and any other text shows the available icon in the success
     * color. A null status hides the row.
     */
    private void updateTodayAttendance(StudentDashboard dashboard) {
        View attendanceLayout = findViewById(R.id.attendance_layout);
        TextView attendanceLabel = findViewById(R.id.attendance_label);
        ImageView attendanceIcon = findViewById(R.id.attendance_icon);

        String status = dashboard.getTodayAttendance() == null ? null : dashboard.getTodayAttendance().getStatus();

        if (status != null) {
            if (status.equalsIgnoreCase("Absent")) {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_outline_event_busy_24);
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
            attendanceLabel.setText(status);
        } else {
            attendanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the mark-attendance dialog from the settings' required flag and status. After submit,
     * a success dialog names the status.
     */
    private void markMyAttendance(AttendanceSetting attendanceSetting) {
        DialogMarkAttendance.Builder builder = new DialogMarkAttendance.Builder(this);
        builder.setRequireMarkAttendance(attendanceSetting.isMark_attendance_required());
        builder.setStatus(attendanceSetting.getStatus());

        DialogMarkAttendance dialogMarkAttendance = builder.build();
        dialogMarkAttendance.setOnAttendanceSubmitListener(status -> {
            String message = "Your attendance is marked as " + status;
            new SweetAlertSuccessDialog(this)
                    .setTitleText(message)
                    .show();

        });
        dialogMarkAttendance.show();

    }

    @Override
    protected void updateViewForUser(User user) {

        // The settings found under the user's role must be a non-null StudentAppSetting; otherwise
        // the cast or getAttendanceSetting throws.
        StudentAppSetting studentSettings = (StudentAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());

        AttendanceSetting attendanceSetting = studentSettings.getAttendanceSetting();
        int latestVersion = user.getLatest_app_version();

        updateBadge();
    }

    /**
     * Returns a new, empty list on every call.
     */
    protected List<Alert> getBirthdayNotifications() {
        User user = Util.getUser(this);
        return new ArrayList<>();
    }

    /**
     * Holds two parallel lists: index i in both refers to the same page's fragment and title.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // An out-of-range position throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so their lengths stay equal. Pages added after the pager
         * is attached need notifyDataSetChanged to appear.
         */
        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Example: a fragment stored at index 2 returns 2. A fragment not in the list, or any
            // non-Fragment object, returns POSITION_NONE, which makes the pager drop that page.
            if(object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                int index = mFragmentList.indexOf(fragment);
                return index >= 0 ? index : POSITION_NONE;
            }
            return POSITION_NONE;
        }
    }

    /********************* Handle menu *************************/

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.student_dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // Returns true without calling super, so the items stay as inflated, with no user or
        // notification binding.
        return true;
    }
}
