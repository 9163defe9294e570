/*
 * Converts the fee_summary object into a FeeSummary and fills the fee overview card with
 * rupee-formatted amounts and the summary's timestamp. Tapping the card opens the school fee
 * screen, and tapping the due amount opens the fee due list. Tapping the received amount opens fee
 * collection with show_by_date set to false. Every route passes the widget options when they are
 * present.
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
import com.renrira.ssms.fees.FeeCollectionActivity;
import com.renrira.ssms.fees.FeeDueActivity;
import com.renrira.ssms.fees.SchoolFeeActivity;
import com.renrira.ssms.model.FeeSummary;
import com.renrira.ssms.util.Util;

import java.util.Calendar;

public class FeeSummaryWidget extends SuperWidget {

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_d_fee_summary, parent, false);

		TextView dueFee = view.findViewById(R.id.fee_due_amount);
		TextView previousFee = view.findViewById(R.id.previous_fee_amount);
		TextView oldFee = view.findViewById(R.id.fee_receivable_amount);
		TextView newFee = view.findViewById(R.id.current_fee_amount);
		TextView pendingFee = view.findViewById(R.id.pending_fee_amount);
		TextView collection = view.findViewById(R.id.total_collection_amount);
		TextView discount = view.findViewById(R.id.total_discount_amount);
		TextView time = view.findViewById(R.id.fee_overview_date);
		TextView totalFee = view.findViewById(R.id.total_fee_amount);
		TextView receivedFee = view.findViewById(R.id.fee_received_amount);
		TextView concession = view.findViewById(R.id.concession_amount);

		// data must hold a fee_summary object; the object is serialised back to a JSON string and
		// handed to Util.convert for mapping.
		FeeSummary feeSummary = Util.convert(data.getAsJsonObject("fee_summary").toString(), FeeSummary.class);

		view.setOnClickListener(v -> {
			Intent intent = new Intent(context, SchoolFeeActivity.class);
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});

		// A clickable child takes its own taps, so tapping the due amount opens the due list
		// instead of the card's school fee screen.
		dueFee.setOnClickListener(v -> {
			Intent intent = new Intent(context, FeeDueActivity.class);
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});

		receivedFee.setOnClickListener(v -> {
			Intent intent = new Intent(context, FeeCollectionActivity.class);
			intent.putExtra("show_by_date", false);
			if (getOptions() != null) { intent.putExtra("options", getOptions().toString()); }
			context.startActivity(intent);
		});

		dueFee.setText(Util.formatRupee(context, feeSummary.getTotal_due_fee()));
		previousFee.setText(Util.formatRupee(context, feeSummary.getPre_fee()));
		concession.setText(Util.formatRupee(context, feeSummary.getConcession()));
		newFee.setText(Util.formatRupee(context, feeSummary.getTotal_current_fee()));
		// The view with the id fee_receivable_amount shows total_fee, while total_fee_amount goes
		// to the separate total fee view.
		oldFee.setText(Util.formatRupee(context, feeSummary.getTotal_fee()));
		// Pending, collection and discount are read as doubles and truncated toward zero before
		// formatting, so 1234.75 is shown as 1234.
		pendingFee.setText(Util.formatRupee(context, Double.valueOf(feeSummary.getPending_fee()).longValue()));
		totalFee.setText(Util.formatRupee(context, feeSummary.getTotal_fee_amount()));
		receivedFee.setText(Util.formatRupee(context, feeSummary.getTotal_fee_received()));

		collection.setText(Util.formatRupee(context, Double.valueOf(feeSummary.getTotal_collection()).longValue()));
		discount.setText(Util.formatRupee(context, Double.valueOf(feeSummary.getTotal_discount()).longValue()));

		Calendar calendar = Calendar.getInstance();
		// The summary time is taken as epoch milliseconds and shown as day, short month, year and
		// 12-hour time with an AM/PM marker.
		calendar.setTimeInMillis(feeSummary.getTime());

		time.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy hh:mm a"));

		return view;
	}
}
