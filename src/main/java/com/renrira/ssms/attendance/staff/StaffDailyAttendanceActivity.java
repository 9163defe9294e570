/*
 * Staff daily attendance. The dashboard passes "status" ("Present", "Absent", "Leave" or
 * "Not Marked") to show only the staff of that status, and may pass "options".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.attendance.staff;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class StaffDailyAttendanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_daily_attendance);
        setupGenericToolbar("Staff Attendance");
    }
}
