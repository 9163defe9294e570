/*
 * Fills the class fee summary card from the class_fee_summary object: the student count as "(N
 * Students)", plus total, paid and pending amounts shown exactly as the strings they hold, with a
 * dash for any missing key. Tapping the card opens the class fee summary screen. When getOptions
 * returns non-null, the widget's options go with it as a JSON string extra.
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
import com.renrira.ssms.fees.ClassFeeSummaryActivity;

import java.text.MessageFormat;

public class ClassFeeSummaryDashboardWidget extends SuperWidget {

	public static final String KEY_CLASS_FEE_SUMMARY = "class_fee_summary";

	public static final String KEY_TOTAL = "total";
	public static final String KEY_PAID = "paid";
	public static final String KEY_PENDING = "pending";
	public static final String KEY_COUNT = "count";

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_d_class_fee_summary, parent, false);

		TextView feeTotal = view.findViewById(R.id.total_fee);
		TextView feePaid = view.findViewById(R.id.fee_paid);
		TextView feeBalance = view.findViewById(R.id.fee_balance);
		TextView totalStudents = view.findViewById(R.id.student_total);

		feeTotal.setText("-");
		feePaid.setText("-");
		feeBalance.setText("-");
		totalStudents.setText("-");

		// The key must hold a JSON object, since getAsJsonObject throws for any other kind of
		// value.
		if (data.has(KEY_CLASS_FEE_SUMMARY)) {
			JsonObject summary = data.getAsJsonObject(KEY_CLASS_FEE_SUMMARY);
			if (summary.has(KEY_COUNT)) {
				// MessageFormat formats the number with the default locale's grouping, so a count
				// of 1250 shows as "(1,250 Students)" in an English locale.
				totalStudents.setText(MessageFormat.format("({0} Students)", summary.get(KEY_COUNT).getAsInt()));
			}

			if (summary.has(KEY_TOTAL)) {
				// The amounts are not run through rupee formatting here; they appear exactly as
				// the JSON strings hold them.
				feeTotal.setText(summary.get(KEY_TOTAL).getAsString());
			}

			if (summary.has(KEY_PAID)) {
				feePaid.setText(summary.get(KEY_PAID).getAsString());
			}

			if (summary.has(KEY_PENDING)) {
				feeBalance.setText(summary.get(KEY_PENDING).getAsString());
			}
		}

		view.setOnClickListener(v -> {
			Intent intent = new Intent(context, ClassFeeSummaryActivity.class);
			// Reads the options stored in the widget through getOptions, not the options argument
			// of getView.
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});

		return view;
	}
}
