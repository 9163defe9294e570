package com.renrira.ssms.fees;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * The fee summary per class (menu "Class Fee Summary" and the class_fee_summary dashboard
 * widget, which passes its "options" as a JSON string). So far only the frame is here: the
 * layout and the toolbar.
 */
public class ClassFeeSummaryActivity extends BaseActivity {

    public static final String KEY_OPTIONS = "options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_fee_summary);
        setupToolbar("Class Fee Summary", null, true);
    }
}
