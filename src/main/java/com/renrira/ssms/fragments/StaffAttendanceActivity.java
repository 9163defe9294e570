package com.renrira.ssms.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * Host of the staff's own leave tabs: tab 0 lists the leave requests
 * (StaffLeaveRequestsTabFragment), tab 1 applies for leave (StaffLeaveApplyTabFragment), which
 * switches back to tab 0 and selects its item in the bottom navigation once a leave is applied.
 */
public class StaffAttendanceActivity extends BaseActivity {

    public static final int TAB_LEAVE_REQUESTS = 0;
    public static final int TAB_APPLY_LEAVE = 1;

    public BottomNavigationView navigationView;

    private StaffLeaveRequestsTabFragment leaveRequestsFragment;
    private StaffLeaveApplyTabFragment leaveApplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leave);
        setupToolbar("Staff Leave Request", null, true);

        navigationView = findViewById(R.id.bottom_navigation);
        navigationView.inflateMenu(R.menu.menu_staff_leave_tabs);
        navigationView.setOnItemSelectedListener(item -> {
            setFragment(item.getItemId() == R.id.bottom_navigation_apply_tab ? TAB_APPLY_LEAVE : TAB_LEAVE_REQUESTS);
            return true;
        });
        setFragment(TAB_LEAVE_REQUESTS);
    }

    public void setFragment(int tab) {
        Fragment fragment;
        if (tab == TAB_APPLY_LEAVE) {
            if (leaveApplyFragment == null) {
                leaveApplyFragment = new StaffLeaveApplyTabFragment();
            }
            leaveApplyFragment.setLeaveRequestFragment(getLeaveRequestsFragment());
            fragment = leaveApplyFragment;
        } else {
            fragment = getLeaveRequestsFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private StaffLeaveRequestsTabFragment getLeaveRequestsFragment() {
        if (leaveRequestsFragment == null) {
            leaveRequestsFragment = new StaffLeaveRequestsTabFragment();
        }
        return leaveRequestsFragment;
    }
}
