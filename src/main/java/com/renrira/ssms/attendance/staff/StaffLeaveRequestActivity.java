/*
 * The signed-in staff member's own leave: a bottom navigation over three tabs, the pending
 * requests (StaffLeaveRequestsTabFragment), applying for leave (StaffLeaveApplyTabFragment, which
 * switches back to the requests tab and selects its item once a leave is applied) and the history
 * of decided requests. The apply tab takes "show_leave_type" and "editable" from the staff's
 * my_leave_requests setting.
 */
package com.renrira.ssms.attendance.staff;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.staff.MyLeaveRequestSetting;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.StaffLeaveApplyTabFragment;
import com.renrira.ssms.fragments.StaffLeaveRequestsTabFragment;
import com.renrira.ssms.util.Util;

public class StaffLeaveRequestActivity extends BaseActivity {

    public static final int TAB_LEAVE_REQUESTS = 0;
    public static final int TAB_APPLY_LEAVE = 1;
    public static final int TAB_LEAVE_HISTORY = 2;

    public BottomNavigationView navigationView;

    private StaffLeaveRequestsTabFragment leaveRequestsFragment;
    private StaffLeaveRequestsTabFragment leaveHistoryFragment;
    private StaffLeaveApplyTabFragment leaveApplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leave);
        setupGenericToolbar("Staff Leave Request");

        navigationView = findViewById(R.id.bottom_navigation);
        navigationView.inflateMenu(R.menu.menu_staff_leave_tabs);
        navigationView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            setFragment(id == R.id.bottom_navigation_apply_tab ? TAB_APPLY_LEAVE
                    : id == R.id.bottom_navigation_history_tab ? TAB_LEAVE_HISTORY : TAB_LEAVE_REQUESTS);
            return true;
        });
        setFragment(TAB_LEAVE_REQUESTS);
    }

    public void setFragment(int tab) {
        Fragment fragment;
        if (tab == TAB_APPLY_LEAVE) {
            if (leaveApplyFragment == null) {
                leaveApplyFragment = new StaffLeaveApplyTabFragment();
                Bundle args = new Bundle();
                StaffAppSetting setting = (StaffAppSetting) AppContextHelper.getModuleSettings(this, Util.getUser(this).getRole());
                MyLeaveRequestSetting leaveSetting = setting == null ? null : setting.getMyLeaveRequestSetting();
                if (leaveSetting != null) {
                    args.putBoolean("show_leave_type", leaveSetting.isShowLeaveType());
                    args.putBoolean("editable", leaveSetting.isCanChangeLeaveType());
                }
                leaveApplyFragment.setArguments(args);
            }
            leaveApplyFragment.setLeaveRequestFragment(getLeaveRequestsFragment());
            fragment = leaveApplyFragment;
        } else if (tab == TAB_LEAVE_HISTORY) {
            if (leaveHistoryFragment == null) {
                leaveHistoryFragment = StaffLeaveRequestsTabFragment.newInstance(true);
            }
            fragment = leaveHistoryFragment;
        } else {
            fragment = getLeaveRequestsFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private StaffLeaveRequestsTabFragment getLeaveRequestsFragment() {
        if (leaveRequestsFragment == null) {
            leaveRequestsFragment = StaffLeaveRequestsTabFragment.newInstance(false);
        }
        return leaveRequestsFragment;
    }

    /**
     * Opens the LeavesDetailActivity intent that StaffLeaveRequestAdapter built for a request, for
     * a result, as LeavesActivity does with its leaves.
     */
    public void leaveDetail(Intent intent) {
        startActivityForResult(intent, 1);
    }

    /**
     * A request cancelled on the detail screen leaves the pending list: it is loaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && leaveRequestsFragment != null) {
            leaveRequestsFragment.resetLeaves();
        }
    }
}
