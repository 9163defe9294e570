/*
 * Shows staff daily-attendance rows grouped under sticky department headers, with a status badge
 * coloured by the status text. Tapping a photo opens it enlarged in a dialog, and tapping that
 * image opens ProfilePictureActivity. When calling is available, a call button builds the staff
 * member's contact list: one number opens the dialer, and two open a selector dialog. The time
 * layout is hidden on every bind, so the in and out times are set but not shown. The image dialog
 * and the contact selector are fields shared by all rows.
 */
package com.renrira.ssms.attendance.staff.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffOnLeaveAdapter extends ArrayAdapter<AllStaffAttendance>
		implements StickyListHeadersAdapter {

	final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Holds the most recently created image dialog; the enlarged image's click handler dismisses
	 * whichever dialog this field holds.
	 */
	private AlertDialog dialog;
	/**
	 * Created on the first tap that finds more than one number, then reused for later taps.
	 */
	private DialogContactSelectorUtils selectorUtils;

	public StaffOnLeaveAdapter(final Context c, final List<AllStaffAttendance> ss) {
		super(c, R.layout.staff_daily_attendance_item, ss);
		mContext = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public long getItemId(int position) {
		// ArrayAdapter returns the position as the id, and hasStableIds is not overridden here.
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.staff_daily_attendance_item, parent, false);
			holder = new ViewHolder();
			holder.designationName = convertView.findViewById(R.id.staff_designation);
			holder.staffName = convertView.findViewById(R.id.staff_name);
			holder.status = convertView.findViewById(R.id.status);
			holder.inTime = convertView.findViewById(R.id.in_time);
			holder.outTime = convertView.findViewById(R.id.out_time);
			holder.imageView = convertView.findViewById(R.id.image);
			holder.call = convertView.findViewById(R.id.mobile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This view is not cached in the holder, so it is found again on every bind.
		final View timeLayout = convertView.findViewById(R.id.time_layout);
		timeLayout.setVisibility(View.GONE);

		final AllStaffAttendance allStaffAttendance= getItem(position);

		// Clears a listener left by a recycled row; it is added again below only when this row has
		// an image.
		holder.imageView.setOnClickListener(null);

		if(allStaffAttendance!=null&&allStaffAttendance.isCallingAvailable()){
			holder.call.setVisibility(View.VISIBLE);
			holder.call.setOnClickListener(null);
			// The position is read from the tag when the button is clicked, so the handler looks
			// up the item at click time.
			holder.call.setTag(position);
			holder.call.setOnClickListener(v -> {
				if (v.getTag() != null && v.getTag() instanceof Integer) {
					final AllStaffAttendance staff = getItem((Integer) v.getTag());
					List<JsonObject> contacts = null;
					if (staff != null) {
						contacts = getContactNos(staff);
					}
					if (contacts != null) {

						final List<JsonObject> finalContacts = contacts;
						// With a single number, a BaseActivity context dials only after its
						// CALL_PHONE permission check; any other context dials at once.
						// ACTION_DIAL opens the dialer with the number filled in.
						if (contacts.size() == 1) {

							if (mContext instanceof BaseActivity) {
								((BaseActivity) mContext).checkPermission(Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
									@Override
									public void onPermissionGranted() {
										final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalContacts.get(0).getAsJsonObject().get("mobile").getAsString()));
										mContext.startActivity(dialIntent);
									}
								});
							} else {
								Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString()));
								mContext.startActivity(dialIntent);
							}
						} else if (contacts.size() > 1) {
							if (selectorUtils == null) {
								selectorUtils = new DialogContactSelectorUtils(mContext);
							}
							selectorUtils.showDialog(contacts);
						}
					}
				}
			});
		}else{
			holder.call.setVisibility(View.GONE);
		}
		Glide.with(parent.getContext().getApplicationContext())
				.load(allStaffAttendance.getImage())
				.placeholder(R.drawable.default_staff)
				.into(holder.imageView);
		// An image made only of spaces trims to empty and gets no click handler.
		if (allStaffAttendance.getImage() != null && allStaffAttendance
				.getImage().trim().length() > 0) {
			holder.imageView.setOnClickListener(v -> {
				// The dialog shows a new ImageView whose image is fitted inside 500 by 700 pixels.
				MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
				ImageView imageView = new ImageView(getContext());
				imageView.setOnClickListener(v1 -> {
					Intent imageIntent = new Intent(getContext(), ProfilePictureActivity.class);
					imageIntent.putExtra("image", allStaffAttendance.getImage());
					imageIntent.putExtra("imageInfo", allStaffAttendance.getName());
					getContext().startActivity(imageIntent);
					dialog.dismiss();
				});
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				Glide.with(parent.getContext().getApplicationContext())
						.load(allStaffAttendance.getImage()).placeholder(R.drawable.default_staff).fitCenter().override(500, 700).into(imageView);
				builder1.setView(imageView);
				dialog = builder1.create();
				dialog.show();
			});
		}

		// String.valueOf turns a null name into the text "null" rather than throwing.
		holder.staffName.setText(String.valueOf(allStaffAttendance.getName()));
		holder.designationName.setText(String.valueOf(allStaffAttendance.getDesignation()));

		// A null or empty time shows the "--:--" placeholder.
		if(allStaffAttendance.getIn_time()!=null&&!allStaffAttendance.getIn_time().isEmpty()) {
			holder.inTime.setText(allStaffAttendance.getIn_time());
		}else{
			holder.inTime.setText("--:--");
		}
		if(allStaffAttendance.getOut_time()!=null&&!allStaffAttendance.getOut_time().isEmpty()) {
			holder.outTime.setText(allStaffAttendance.getOut_time());
		}else{
			holder.outTime.setText("--:--");
		}

		// The status must be non-null. After trimming, it must match a case exactly, since switch
		// is case-sensitive: "Present" is green, but "present" gets the default border.
		final String status = allStaffAttendance.getStatus().trim();

		holder.status.setText(status);
		switch (status) {

			case "Full Day":
			case "Present":
				holder.status.setBackgroundResource(R.drawable.rounded_all_corners_green);
				break;

			case "Leave":
			case "First Half Leave":
			case "Second Half Leave":
				holder.status.setBackgroundResource(R.drawable.rounded_all_corners_lime);
				break;

			case "Absent":
			case "Second Half Absent":
			case "First Half Absent":
				holder.status.setBackgroundResource(R.drawable.rounded_all_corners_red);
				break;

			default:
				holder.status.setBackgroundResource(R.drawable.border_1dp_rounded);
				break;


		}

		return convertView;
	}

	/**
	 * Builds zero to two entries: mobile first as "Primary", then phone as "Secondary", skipping
	 * any that is null or empty. Each entry has "mobile" and "type" keys, and the dial code reads
	 * "mobile".
	 */
	private List<JsonObject> getContactNos(AllStaffAttendance allStaffAttendance) {
		List<JsonObject> list = new ArrayList<>();
		String number1 = allStaffAttendance.getMobile();
		String number2 = allStaffAttendance.getPhone();
		if (!TextUtils.isEmpty(number1)) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("mobile", number1);
			jsonObject.addProperty("type", "Primary");
			list.add(jsonObject);
		}
		if (!TextUtils.isEmpty(number2)) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("mobile", number2);
			jsonObject.addProperty("type", "Secondary");
			list.add(jsonObject);
		}
		return list;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		final HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();

			convertView =  LayoutInflater.from(mContext)
					.inflate(R.layout.all_staff_attendance_list_header,parent, false);
			holder.DepartmentName = convertView.findViewById(R.id.department_name);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		final AllStaffAttendance object = getItem(position);
		// String.valueOf shows a null department as "null", but getHeaderId calls hashCode on it,
		// so a null department fails there.
		holder.DepartmentName.setText(String.valueOf(object.getDepartment()));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		return getItem(position).getDepartment().hashCode();
	}


	private static class HeaderViewHolder {
		public TextView DepartmentName;
	}

	private static class ViewHolder {
		public ImageView imageView;
		public TextView staffName, designationName, status, inTime, outTime;
		View call;

	}

}
