/*
 * Payment Register: the payments vouchers of a period, listed by PaymentsListAdapter (see AccountRegisterActivity). The
 * dashboard passes "from_date" and "to_date" (yyyy-MM-dd) for today's; the "menu_name" extra
 * overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.widget.ArrayAdapter;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.PaymentsListAdapter;
import com.renrira.ssms.accounts.model.PaymentDetail;

import java.util.List;

public class PaymentRegisterActivity extends AccountRegisterActivity<PaymentDetail> {

    @Override
    protected int getLayout() {
        return R.layout.activity_payment_register;
    }

    @Override
    protected String getScreenTitle() {
        return "Payment Register";
    }

    @Override
    protected String getRegister() {
        return "payments";
    }

    @Override
    protected Class<PaymentDetail[]> getRowsType() {
        return PaymentDetail[].class;
    }

    @Override
    protected ArrayAdapter<PaymentDetail> createAdapter(List<PaymentDetail> rows, String groupBy, JsonObject aggregates) {
        PaymentsListAdapter adapter = new PaymentsListAdapter(this, rows, groupBy);
        adapter.setAggregates(aggregates);
        return adapter;
    }
}
