/*
 * Expense book: the expense vouchers, listed by ExpensesListAdapter. The dashboard passes "from_date" and
 * "to_date" (yyyy-MM-dd) for today's expenses, and may pass "options".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class ExpenseBookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_book);
        setupGenericToolbar("Expense Book");
    }
}
