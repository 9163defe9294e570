/*
 * Marks sheet (performa) of one class test; ClassTestActivity passes the test's pk as "TestPk".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.class_test;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class PerformaTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performa_test);
        setupGenericToolbar("Class Test");
    }
}
