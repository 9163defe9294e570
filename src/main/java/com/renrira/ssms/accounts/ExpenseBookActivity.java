/*
 * Expense Book: the expenses vouchers of a period, listed by ExpensesListAdapter (see AccountRegisterActivity). The
 * dashboard passes "from_date" and "to_date" (yyyy-MM-dd) for today's; the "menu_name" extra
 * overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.ExpensesListAdapter;
import com.renrira.ssms.accounts.model.ExpenseDetail;

import java.util.List;

public class ExpenseBookActivity extends AccountRegisterActivity<ExpenseDetail> {

    @Override
    protected int getLayout() {
        return R.layout.activity_expense_book;
    }

    @Override
    protected String getScreenTitle() {
        return "Expense Book";
    }

    @Override
    protected String getRegister() {
        return "expenses";
    }

    @Override
    protected Class<ExpenseDetail[]> getRowsType() {
        return ExpenseDetail[].class;
    }

    @Override
    protected ArrayAdapter<ExpenseDetail> createAdapter(List<ExpenseDetail> rows, String groupBy, JsonObject aggregates) {
        ExpensesListAdapter adapter = new ExpensesListAdapter(this, rows, groupBy);
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
