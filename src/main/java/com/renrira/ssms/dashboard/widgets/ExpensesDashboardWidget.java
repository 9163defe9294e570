/*
 * Shows today's expenses and the overall total from the expenses object, both formatted as rupees.
 * Tapping either figure opens the expense book. The today figure limits it to the current date,
 * and both pass the widget options when set.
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
import com.renrira.ssms.accounts.ExpenseBookActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class ExpensesDashboardWidget extends SuperWidget {

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View view = layoutInflater.inflate(R.layout.layout_d_expenses, parent, false);

		TextView todayExpenses = view.findViewById(R.id.today_expenses);
		TextView expenses = view.findViewById(R.id.expenses);

		// data must contain an expenses object, since the size check below runs on it directly.
		JsonObject expenseJson = data.getAsJsonObject("expenses");

		// Only a completely empty object gets the zero defaults, and they are written into the
		// caller's JSON; an object holding just one of the keys is left unchanged.
		if (expenseJson.size() == 0) {
			expenseJson.addProperty("today", 0);
			expenseJson.addProperty("all", 0);
		}

		String today = expenseJson.get("today").getAsString();
		String total = expenseJson.get("all").getAsString();

		todayExpenses.setText(Util.formatRupee(context, today));
		expenses.setText(Util.formatRupee(context, total));

		todayExpenses.setOnClickListener(v -> {
			Intent intent = new Intent(context, ExpenseBookActivity.class);
			// from_date and to_date are the same day in yyyy-MM-dd form, which restricts the book
			// to today's entries.
			intent.putExtra("from_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
			intent.putExtra("to_date", Util.formatDate(new Date(), "yyyy-MM-dd"));
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});
		expenses.setOnClickListener(v -> {
			Intent intent = new Intent(context, ExpenseBookActivity.class);
			// No date extras are sent here, so the book opens without a date range.
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});

		return view;
	}

}
