/*
 * Shows a paged list of one staff member's leave requests and opens a detail screen when a row is
 * tapped; paging and the footer row come from AbstractRecyclerViewFooterAdapter. Each bound row
 * gets leave-type chips, a sidebar whose colour and icon follow the request status, and its date,
 * status and reason text. A tap copies the tapped request into a single Leaves object held by the
 * adapter and builds an intent for LeavesDetailActivity. The intent is then handed to the hosting
 * StaffLeaveRequestActivity, so the adapter's context must be that activity.
 */
package com.renrira.ssms.attendance.staff.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.LeavesDetailActivity;
import com.renrira.ssms.attendance.staff.StaffLeaveRequestActivity;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.StaffLeaveRequest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StaffLeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<StaffLeaveRequest> {
	/**
	 * One instance is reused for every tap: the staff name set in the constructor stays, and each
	 * click overwrites the other fields before the object is put in the intent.
	 */
	private final Leaves leaves = new Leaves();

	/**
	 * Chip backgrounds are picked from this palette by a random index from 0 to 10.
	 */
	private final int[] backgrounds = {
			R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo,
			R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_lime,
			R.drawable.text_bg_pink, R.drawable.text_bg_brown, R.drawable.text_bg_teal,
			R.drawable.text_bg_grey, R.drawable.text_bg_orange
	};

	public StaffLeaveRequestAdapter(final Context context, final RecyclerView recyclerView, final List<StaffLeaveRequest> data, OnLoadMoreListener onLoadMoreListener) {
		super(context, recyclerView, data, onLoadMoreListener);

		// Set once here because no click handler writes the staff name again.
		leaves.setStaff_name(Util.getUser(context).getName());
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final ImageView sidebarView;
		private final TextView dateView, reasonView, statusView;
		private final FlexboxLayout leaveTypesFlexBox;
		private final LinearLayout leaveTypesContainer;

		public MyViewHolder(View view) {
			super(view);

			sidebarView = view.findViewById(R.id.sidebar);
			dateView = view.findViewById(R.id.date);
			reasonView = view.findViewById(R.id.reason);
			statusView = view.findViewById(R.id.date_status);
			leaveTypesContainer = view.findViewById(R.id.leave_types_container);
			leaveTypesFlexBox = view.findViewById(R.id.flex_box);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position is NO_POSITION while the item is being removed or the data is changing;
			// returning early keeps getItem from receiving -1.
			final int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) return;
			final StaffLeaveRequest leave = getItem(position);
			// A date range holds two "dd MMM yyyy" values joined by "-", while a single day gives
			// one element, so to_date falls back to the from date. Both the date and the status
			// must be non-null, or split throws.
			final String[] date = getSplitArray(leave.getDate(), "-");
			// The status follows the same pattern: one value is used as both the from and the to
			// status.
			final String[] status = getSplitArray(leave.getLeave_status(), "-");
			// Each part is reformatted from "dd MMM yyyy" to "dd-MMM-yyyy"; a part that cannot be
			// parsed is stored as an empty string.
			leaves.setFrom_date(getFormattedDate(date[0]));
			if (date.length > 1) {
				leaves.setTo_date(getFormattedDate(date[1]));
			} else {
				leaves.setTo_date(getFormattedDate(date[0]));
			}
			leaves.setFrom_status(status[0]);
			if (status.length > 1) {
				leaves.setTo_status(status[1]);
			} else {
				leaves.setTo_status(status[0]);
			}
			leaves.setPk(leave.getPk());
			leaves.setStatus(leave.getStatus());
			leaves.setReason(leave.getReason());
			leaves.setLeave_date(leave.getRequest_date());
			leaves.setLeave_bal(leave.getLeave_bal());
			leaves.setLeave_approval(leave.getLeave_approval());
			// The approve and reject actions are flagged hidden, and the cancel option follows the
			// request. The intent is passed to StaffLeaveRequestActivity.leaveDetail rather than
			// started here, and the cast there throws ClassCastException if the context is any
			// other type.
			final Intent intent = new Intent(context, LeavesDetailActivity.class);
			intent.putExtra("LeaveData", leaves);
			intent.putExtra("hide_approve", true);
			intent.putExtra("hide_reject", true);
			intent.putExtra("flag", 3);
			intent.putExtra("is_cancellable", leave.isCancellable());

			((StaffLeaveRequestActivity) context).leaveDetail(intent);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.leave_request, parent, false);

		return new MyViewHolder(view);
	}

	@Override
	public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
		final MyViewHolder holder = (MyViewHolder) viewHolder;

		StaffLeaveRequest staffLeaveRequest = getItem(position);

		// A recycled holder still has the previous row's chips, so they are removed before adding
		// this row's; rows without balances hide the whole container instead.
		if (staffLeaveRequest.getLeave_bal() != null && staffLeaveRequest.getLeave_bal().length > 0) {
			holder.leaveTypesContainer.setVisibility(View.VISIBLE);
			holder.leaveTypesFlexBox.removeAllViews();
			TextView textView;
			for (LeaveType balance : staffLeaveRequest.getLeave_bal()) {
				// Each chip is inflated without being attached and given zero-margin wrap_content
				// params, then added to the flexbox explicitly.
				textView = (TextView) LayoutInflater.from(context).inflate(R.layout.homework_subject_icon_item, holder.leaveTypesFlexBox, false);
				textView.setText(balance.getLeave_type_name());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, 0);
				textView.setLayoutParams(layoutParams);
				// The colour is drawn again on every bind, so a chip can change colour when the
				// row is scrolled back into view.
				textView.setBackgroundResource(backgrounds[(int) (Math.random() * backgrounds.length)]);
				holder.leaveTypesFlexBox.addView(textView);
			}
		} else {
			holder.leaveTypesContainer.setVisibility(View.GONE);
		}
		// Matching ignores case, so "approved" and "APPROVED" both take this branch; the status
		// must be non-null.
		if (staffLeaveRequest.getStatus().equalsIgnoreCase("Pending")) {
			holder.sidebarView.setBackgroundResource(R.color.material_lime_500);
			holder.sidebarView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_info));
		} else if (staffLeaveRequest.getStatus().equalsIgnoreCase("Approved")) {
			holder.sidebarView.setBackgroundResource(R.color.material_green_500);
			holder.sidebarView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
		} else if (staffLeaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
			holder.sidebarView.setBackgroundResource(R.color.material_cyan_500);
			holder.sidebarView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_outline_remove_circle_outline_24));
		} else if (staffLeaveRequest.getStatus().equalsIgnoreCase("Rejected")) {
			holder.sidebarView.setBackgroundResource(R.color.material_red_500);
			holder.sidebarView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_close_24dp));

		} else {
			// An unrecognised status keeps the lime colour but clears the icon, which would
			// otherwise remain from a recycled row.
			holder.sidebarView.setBackgroundColor(Util.getColor(context, R.color.material_lime_500));
			holder.sidebarView.setImageDrawable(null);
		}
		// The raw strings are shown here, not the reformatted dates built on click.
		holder.statusView.setText(staffLeaveRequest.getLeave_status());
		holder.dateView.setText(staffLeaveRequest.getDate());
		holder.reasonView.setText(staffLeaveRequest.getReason());
	}

	private String getFormattedDate(String date) {
		// Locale.ENGLISH lets the three-letter month names parse and print the same way on any
		// device locale.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		final SimpleDateFormat sdfNew = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		String formattedDate = "";
		try {
			formattedDate = sdfNew.format(simpleDateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	private String[] getSplitArray(String data, String delimeter) {
		// String.split treats the delimiter as a regular expression; "-" has no special meaning
		// there, so it splits literally.
		return data.split(delimeter);
	}


}
