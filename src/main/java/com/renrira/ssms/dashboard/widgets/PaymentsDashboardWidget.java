/*
 * Shows today's and overall payment totals from the 'payments' object as rupee amounts, and an
 * empty object shows as zero. Tapping either total opens the payment register; today's total
 * narrows it to the current date.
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
import com.renrira.ssms.accounts.PaymentRegisterActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class PaymentsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_payments, root, false);
        TextView todaysPaymentsCount = view.findViewById(R.id.today_payments);
        TextView allPaymentsCount = view.findViewById(R.id.payments);

        JsonObject data = properties.getAsJsonObject("payments");
        // Zero is written for both totals into the caller's object when it is empty, so the get
        // calls below never return null.
        if (data.size() == 0) {
            data.addProperty("today", 0);
            data.addProperty("all", 0);
        }
        todaysPaymentsCount.setText(Util.formatRupee(context, data.get("today").getAsString()));
        allPaymentsCount.setText(Util.formatRupee(context, data.get("all").getAsString()));


        // from_date and to_date both hold today's date in yyyy-MM-dd form, so the register covers
        // just the current day. Each date comes from its own new Date() at click time, not when
        // the view was built.
        todaysPaymentsCount.setOnClickListener(v -> {
            Intent intent = new Intent(context, PaymentRegisterActivity.class);
            intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        // No date extras are sent here, unlike the today listener above.
        allPaymentsCount.setOnClickListener(v -> {
            Intent intent = new Intent(context, PaymentRegisterActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
