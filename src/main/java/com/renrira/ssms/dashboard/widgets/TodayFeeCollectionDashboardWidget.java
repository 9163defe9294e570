/*
 * Builds a card for today's fee collection from the "today_fee_collection" object. It shows the
 * total, cash and bank amounts through Util.formatRupee, and shows the "other" row only when that
 * amount is above zero. Tapping anywhere on the card opens SchoolFeeReceiptActivity and passes the
 * widget options as a string extra when they exist.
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
import com.renrira.ssms.fees.SchoolFeeReceiptActivity;
import com.renrira.ssms.util.Util;

public class TodayFeeCollectionDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject json_options, JsonObject json_data) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_d_today_fee_collection, root, false);

        TextView amount = view.findViewById(R.id.amount);
        TextView bank_total = view.findViewById(R.id.bank_total);
        TextView cash_total = view.findViewById(R.id.cash_total);
        TextView other_total = view.findViewById(R.id.other_total);
        View other_view = view.findViewById(R.id.other_view);

        JsonObject fee_collection = json_data.getAsJsonObject("today_fee_collection");

        // An empty object is filled with four zero amounts so the get(...) calls below find every
        // key. This writes into the json_data object that the caller passed in.
        if (fee_collection.size() == 0) {

            fee_collection.addProperty("total_collection", 0);
            fee_collection.addProperty("cash_collection", 0);
            fee_collection.addProperty("bank_collection", 0);
            fee_collection.addProperty("other_collection", 0);
        }

        // toString() gives the JSON text of each value, for example 1500.5 becomes "1500.5", and
        // that string is handed to Util.formatRupee.
        amount.setText(Util.formatRupee(context, fee_collection.get("total_collection").toString()));
        cash_total.setText(Util.formatRupee(context, fee_collection.get("cash_collection").toString()));
        bank_total.setText(Util.formatRupee(context, fee_collection.get("bank_collection").toString()));

        String other_amount = fee_collection.get("other_collection").toString();

        // The raw text is parsed as a double. For example, "0" hides the other row, while "250"
        // shows it with the formatted amount.
        if(Double.valueOf(other_amount) > 0) {
            other_view.setVisibility(View.VISIBLE);
            other_total.setText(Util.formatRupee(context, other_amount));
        } else {
            other_view.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, SchoolFeeReceiptActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        return view;
    }
}
