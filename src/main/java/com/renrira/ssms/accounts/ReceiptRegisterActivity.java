/*
 * Receipt Register: the receipts vouchers of a period, listed by ReceiptsListAdapter (see AccountRegisterActivity). The
 * dashboard passes "from_date" and "to_date" (yyyy-MM-dd) for today's; the "menu_name" extra
 * overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.adapters.ReceiptsListAdapter;
import com.renrira.ssms.accounts.model.ReceiptDetail;

import java.util.List;

public class ReceiptRegisterActivity extends AccountRegisterActivity<ReceiptDetail> {

    @Override
    protected int getLayout() {
        return R.layout.activity_receipt_register;
    }

    @Override
    protected String getScreenTitle() {
        return "Receipt Register";
    }

    @Override
    protected String getRegister() {
        return "receipts";
    }

    @Override
    protected Class<ReceiptDetail[]> getRowsType() {
        return ReceiptDetail[].class;
    }

    @Override
    protected ArrayAdapter<ReceiptDetail> createAdapter(List<ReceiptDetail> rows, String groupBy, JsonObject aggregates) {
        ReceiptsListAdapter adapter = new ReceiptsListAdapter(this, rows, groupBy);
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
