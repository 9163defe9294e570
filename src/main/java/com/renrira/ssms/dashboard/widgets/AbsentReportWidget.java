/*
 * Dashboard widget for recently absent students. setData parses the absent_students object into an
 * AbsentReportData, and shouldShowWidget checks it. getView then renders a title for the report's
 * day span, the total count, up to four overlapping student photos and a "+N" badge for the rest,
 * and tapping the card opens the absent report screen. getView reads the stored report without a
 * null check, so it depends on setData having stored one.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.AbsentReportActivity;
import com.renrira.ssms.model.AbsentReportData;
import com.renrira.ssms.util.Util;

public class AbsentReportWidget extends SuperWidget {

	/**
	 * Set by setData only when both the data and its absent_students object are present; otherwise
	 * the earlier value is kept.
	 */
	private AbsentReportData absentReportData;

	@Override
	public void setData(JsonObject data) {
		if (data != null) {
			JsonObject jsonObject = data.getAsJsonObject("absent_students");
			if (jsonObject != null) {
				absentReportData = Util.convert(jsonObject.toString(), AbsentReportData.class);
			}
		}

	}

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_d_absent_report, parent, false);

		TextView titleTextView = view.findViewById(R.id.title);
		TextView totalStudentTextView = view.findViewById(R.id.student_count);
		TextView remaingCountTextView = view.findViewById(R.id.pending_count);
		View absentList = view.findViewById(R.id.absent_list);

		titleTextView.setText(String.format(Util.getDefaultLocale(), "Absent Students From Last %d Days", absentReportData.getLastDays()));
		// The avatar count comes from the array length, while the total shown and shouldShowWidget
		// use getTotalCount.
		int totalAbsentStudent = absentReportData.getAbsentStudentList().length;

		FrameLayout frameLayout = view.findViewById(R.id.image_container);

		if (totalAbsentStudent > 0) {

			absentList.setVisibility(View.VISIBLE);
			totalStudentTextView.setVisibility(View.VISIBLE);

			totalStudentTextView.setText(String.format(Util.getDefaultLocale(), "Total absent students: %d", absentReportData.getTotalCount()));

			// Worked case: 6 students give topStudent 4 and a margin of 30, so the badge's left
			// margin is pxConversion(4 * 30 = 120) and it reads "+2"; with 3 students the margin
			// stays 42 and the badge is hidden.
			int topStudent = Math.min(totalAbsentStudent, 4);

			int margin = 42;

			if (totalAbsentStudent > 4) {
				remaingCountTextView.setVisibility(View.VISIBLE);
				margin = 30;
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remaingCountTextView.getLayoutParams();
				layoutParams.leftMargin = Util.pxConversion(context, topStudent * margin);
				remaingCountTextView.setText(String.format(Util.getDefaultLocale(), "+%d", (totalAbsentStudent - 4)));
			} else {
				remaingCountTextView.setVisibility(View.GONE);
			}

			for (int index = 0; index < topStudent; index++) {
				AbsentReportData.AbsentStudent student = absentReportData.getAbsentStudentList()[index];

				// Inflated with no parent, so the row takes its size and offset from the
				// FrameLayout.LayoutParams passed to addView below.
				final View layout = LayoutInflater.from(context).inflate(R.layout.round_image_view, null, false);

				ImageView imageView = layout.findViewById(R.id.image);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.pxConversion(context, 40), Util.pxConversion(context, 40));

				// Avatars are 40 wide and sit margin * index from the left, so a step under 40
				// overlaps them: with margin 30 the offsets are 0, 30, 60 and 90, each covering 10
				// of the previous photo.
				if (index > 0) {
					layoutParams.setMargins(Util.pxConversion(context, margin * index), 0, 0, 0);
				}

				// Glide is bound to the application context rather than the activity, and the
				// default student image is shown while each photo loads.
				Glide.with(parent.getContext().getApplicationContext())
					.load(student.getImage())
					.placeholder(R.drawable.default_student)
					.into(imageView);

				frameLayout.addView(layout, index, layoutParams);
			}
		} else {
			absentList.setVisibility(View.GONE);
			totalStudentTextView.setVisibility(View.GONE);
		}

		view.setOnClickListener(v -> context.startActivity(new Intent(context, AbsentReportActivity.class)));

		return view;
	}

	@Override
	public boolean shouldShowWidget() {
		// The widget is hidden when no report was parsed or its total count is zero.
		return absentReportData != null && absentReportData.getTotalCount() > 0;
	}
}
