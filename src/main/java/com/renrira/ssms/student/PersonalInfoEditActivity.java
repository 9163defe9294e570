/*
 * Shows the personal info edit layout under a toolbar titled "Personal Info" with no subtitle and
 * sets up nothing else.
 */
package com.renrira.ssms.student;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class PersonalInfoEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_edit);
        setupToolbar("Personal Info", null, true);

    }
}
