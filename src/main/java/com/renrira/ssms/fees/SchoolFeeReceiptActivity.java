package com.renrira.ssms.fees;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * The school's fee receipt register (menu "Fee Collection", the "today's collection" tiles of
 * SchoolFeeActivity and of the dashboard widget, which passes its "options" as a JSON string).
 * So far only the frame is here: the layout and the toolbar.
 */
public class SchoolFeeReceiptActivity extends BaseActivity {

    public static final String KEY_OPTIONS = "options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee_receipt);
        setupToolbar("Fee Receipts", null, true);
    }
}
