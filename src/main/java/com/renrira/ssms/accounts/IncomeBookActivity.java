/*
 * Income Book: the incomes vouchers of a period, listed by IncomeListAdapter (see AccountRegisterActivity). The
 * dashboard passes "from_date" and "to_date" (yyyy-MM-dd) for today's; the "menu_name" extra
 * overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.IncomeListAdapter;
import com.renrira.ssms.accounts.model.IncomeDetail;

import java.util.List;

public class IncomeBookActivity extends AccountRegisterActivity<IncomeDetail> {

    @Override
    protected int getLayout() {
        return R.layout.activity_income_book;
    }

    @Override
    protected String getScreenTitle() {
        return "Income Book";
    }

    @Override
    protected String getRegister() {
        return "incomes";
    }

    @Override
    protected Class<IncomeDetail[]> getRowsType() {
        return IncomeDetail[].class;
    }

    @Override
    protected ArrayAdapter<IncomeDetail> createAdapter(List<IncomeDetail> rows, String groupBy, JsonObject aggregates) {
        IncomeListAdapter adapter = new IncomeListAdapter(this, rows, groupBy);
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
