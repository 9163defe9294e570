/*
 * Shows today's and overall receipt totals from the 'receipts' object as rupee amounts, and an
 * empty object shows as zero. Tapping either total opens the receipt register; today's total
 * limits it to the current date.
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
import com.renrira.ssms.accounts.ReceiptRegisterActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class ReceiptsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_receipts, root, false);
        TextView todaysReceiptsCount = view.findViewById(R.id.today_receipts);
        TextView allReceiptsCount = view.findViewById(R.id.receipts);

        JsonObject data = properties.getAsJsonObject("receipts");
        // Zero defaults are written into the caller's object itself, so both get calls below find
        // a value.
        if (data.size() == 0) {
            data.addProperty("today", 0);
            data.addProperty("all", 0);
        }
        todaysReceiptsCount.setText(Util.formatRupee(context, data.get("today").getAsString()));
        allReceiptsCount.setText(Util.formatRupee(context, data.get("all").getAsString()));

        // Both date extras carry today's date as yyyy-MM-dd, computed when the tap happens, so the
        // register lists just that day.
        todaysReceiptsCount.setOnClickListener(v -> {
            Intent intent = new Intent(context, ReceiptRegisterActivity.class);
            intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        // No date extras are sent here, unlike the today listener above.
        allReceiptsCount.setOnClickListener(v -> {
            Intent intent = new Intent(context, ReceiptRegisterActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
