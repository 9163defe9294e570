/*
 * Shows today's income and the overall total from the income object, both in rupee form. Tapping
 * the today figure opens the income book for the current day, and tapping the total opens it with
 * no date range. Both routes carry the widget options when they are set.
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
import com.renrira.ssms.accounts.IncomeBookActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class IncomeDashboardWidget extends SuperWidget {

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View view = layoutInflater.inflate(R.layout.layout_d_income, parent, false);

		TextView todayIncome = view.findViewById(R.id.today_income);
		// This view shows the "all" value, not a monthly figure.
		TextView monthIncome = view.findViewById(R.id.income);

		JsonObject incomeJson = data.getAsJsonObject("income");

		// An empty income object gets zero for both keys, written into the caller's JSON, so the
		// reads below find values; a partly filled object is left as it is.
		if (incomeJson.size() == 0) {
			incomeJson.addProperty("today", 0);
			incomeJson.addProperty("all", 0);
		}

		String today = incomeJson.get("today").getAsString();
		String total = incomeJson.get("all").getAsString();

		todayIncome.setText(Util.formatRupee(context, today));
		monthIncome.setText(Util.formatRupee(context, total));

		todayIncome.setOnClickListener(v -> {
			Intent intent = new Intent(context, IncomeBookActivity.class);
			// Both bounds are today's date as yyyy-MM-dd, which limits the book to a single day.
			intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
			intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});
		monthIncome.setOnClickListener(v -> {
			Intent intent = new Intent(context, IncomeBookActivity.class);
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});

		return view;
	}

}
