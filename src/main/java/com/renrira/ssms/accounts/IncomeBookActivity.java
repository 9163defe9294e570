/*
 * Income book: the income vouchers, listed by IncomeListAdapter. The dashboard passes "from_date" and
 * "to_date" (yyyy-MM-dd) for today's income, and may pass "options".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class IncomeBookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_book);
        setupGenericToolbar("Income Book");
    }
}
