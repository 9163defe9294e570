package com.renrira.ssms.staff;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * Another staff member's profile, opened from the staff list and the staff search with
 * "staff_pk" (long), "editable", "show_contact", "show_credential" and "show_leave_history".
 */
public class StaffProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_profile);
    }
}
