/*
 * Builds the dashboard card that shows cash and bank totals from the 'liquidity' object in
 * properties, formatted as rupee amounts. Each total opens its own book screen. getView inflates
 * the layout and fills both texts, then attaches click listeners that forward the widget's options
 * as a JSON string.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.BankBookActivity;
import com.renrira.ssms.accounts.CashBookActivity;
import com.renrira.ssms.util.Util;

public class LiquiditiesDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_liquidities, root, false);

        TextView bankTotalCount = view.findViewById(R.id.bank_total);
        TextView cashTotalCount = view.findViewById(R.id.cash_total);

        JsonObject data = properties.getAsJsonObject("liquidity");
        // An empty object gets zero totals written into it, so the two reads below never hit a
        // missing key; this changes the caller's properties object in place.
        if (data.size() == 0) {
            data.addProperty("cash_total", 0);
            data.addProperty("bank_total", 0);
        }
        cashTotalCount.setText(Util.formatRupee(context, data.get("cash_total").getAsString()));
        bankTotalCount.setText(Util.formatRupee(context, data.get("bank_total").getAsString()));

        // The cash total opens the cash book, and the bank total below mirrors it; the options
        // extra is added only when getOptions() is non-null.
        cashTotalCount.setOnClickListener(v -> {
            Intent intent = new Intent(context, CashBookActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        bankTotalCount.setOnClickListener(v -> {
            Intent intent = new Intent(context, BankBookActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
