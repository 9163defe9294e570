/*
 * A student's class tests (the "Weekly Tests" menu), listed by StudentClassTestAdapter. So far only
 * the frame is here: the layout and the toolbar, whose title the "menu_name" extra overrides when
 * the screen is opened from a menu, and the formatter the adapter reads marks with.
 */
package com.renrira.ssms.class_test;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

import java.text.DecimalFormat;

public class ClassTestOverviewActivity extends BaseActivity {

    /**
     * Reads marks and percentages sent as text (e.g. "18.00") into numbers, so that they show
     * without trailing zeros ("18").
     */
    public static final DecimalFormat marksFormatter = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test_overview);
        setupGenericToolbar("Class Tests");
    }
}
