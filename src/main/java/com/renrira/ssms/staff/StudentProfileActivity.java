package com.renrira.ssms.staff;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * A student's profile as staff see it, opened from the student search with "student_pk" (long),
 * "editable", "show_contact", "show_credential" and "showBankDetails".
 */
public class StudentProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
    }
}
