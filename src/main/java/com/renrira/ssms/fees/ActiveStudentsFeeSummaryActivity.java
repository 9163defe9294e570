package com.renrira.ssms.fees;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * The fee summary of the active students (menu "Active Fee Summary"; its data is
 * fees.model.ActiveStudentsFeeSummary). So far only the frame is here: the layout and the
 * toolbar.
 */
public class ActiveStudentsFeeSummaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_students_fee_summary);
        setupToolbar("Active Fee Summary", null, true);
    }
}
