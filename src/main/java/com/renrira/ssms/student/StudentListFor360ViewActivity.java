package com.renrira.ssms.student;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * Staff screen to pick the student whose 360 view opens (menu "Student 360 View").
 */
public class StudentListFor360ViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
    }
}
