/*
 * Fills the admission summary card with total seats, available seats and student count, read from
 * the admission_summary object of the dashboard data. Any value the data lacks is shown as a dash.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;

public class AdmissionSummaryDashboardWidget extends SuperWidget {

	public static final String KEY_ADMISSION_SUMMARY = "admission_summary";

	public static final String KEY_TOTAL_SEATS = "total_seats";
	public static final String KEY_AVAILABLE_SEATS = "available_seats";
	public static final String KEY_STUDENT_COUNT = "student_count";

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_d_admission_summary, parent, false);

		TextView availableSeats = view.findViewById(R.id.available_seats);
		TextView totalSeats = view.findViewById(R.id.total_seats);
		TextView totalStudents = view.findViewById(R.id.student_total);

		// These dashes stay whenever the summary object or one of its keys is missing.
		availableSeats.setText("-");
		totalSeats.setText("-");
		totalStudents.setText("-");

		// The isJsonObject check skips a null or primitive value instead of letting
		// getAsJsonObject throw; data itself must be non-null.
		if (data.has(KEY_ADMISSION_SUMMARY) && data.get(KEY_ADMISSION_SUMMARY).isJsonObject()) {

			JsonObject summary = data.getAsJsonObject(KEY_ADMISSION_SUMMARY);

			if (summary.has(KEY_TOTAL_SEATS)) {
				// getAsInt reads a numeric value as an int, so a fractional count loses its
				// fraction; a non-numeric value throws.
				totalSeats.setText(String.valueOf(summary.get(KEY_TOTAL_SEATS).getAsInt()));
			}

			if (summary.has(KEY_STUDENT_COUNT)) {
				totalStudents.setText(String.valueOf(summary.get(KEY_STUDENT_COUNT).getAsInt()));
			}

			if (summary.has(KEY_AVAILABLE_SEATS)) {
				availableSeats.setText(String.valueOf(summary.get(KEY_AVAILABLE_SEATS).getAsInt()));
			}
		}

		view.setOnClickListener(v -> {
		});

		return view;
	}
}
