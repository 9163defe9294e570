/*
 * Leave requests of the staff, listed by StaffLeaveRequestAdapter. So far only the frame is here:
 * the layout and the toolbar, whose title the "menu_name" extra overrides when the screen is
 * opened from a menu, and the opening of a request's detail for the adapter.
 */
package com.renrira.ssms.attendance.staff;

import android.content.Intent;
import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class StaffLeaveRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leave_request);
        setupGenericToolbar("Leave Requests");
    }

    /**
     * Opens the LeavesDetailActivity intent that StaffLeaveRequestAdapter built for a request, for
     * a result, as LeavesActivity does with its leaves.
     */
    public void leaveDetail(Intent intent) {
        startActivityForResult(intent, 1);
    }
}
