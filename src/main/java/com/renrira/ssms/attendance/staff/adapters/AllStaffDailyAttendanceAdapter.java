/*
 * Binds staff attendance rows into a StickyListHeadersListView and groups them under department
 * headers. getView reuses row views through a ViewHolder and sets up each row's call button,
 * tappable photo, name, designation, in and out times, and coloured status. At click time, the
 * call button finds its row through a position stored in its tag and gathers that person's numbers
 * with getContactNos. It then dials the single number, or shows a selector when there are two.
 * Tapping a photo opens a dialog with a larger image, and tapping that image opens
 * ProfilePictureActivity and closes the dialog.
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
import androidx.core.content.ContextCompat;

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

public class AllStaffDailyAttendanceAdapter extends ArrayAdapter<AllStaffAttendance> implements StickyListHeadersAdapter {
    final Context mContext;
    private final List<AllStaffAttendance> allStaffAttendances;
    private final LayoutInflater mInflater;
    /**
     * Created on the first call tap that finds more than one number, then reused for every later
     * one.
     */
    private DialogContactSelectorUtils selectorUtils;
    /**
     * The most recently shown photo dialog. The enlarged image's click handler dismisses it
     * through this field, which is shared by all rows.
     */
    private AlertDialog dialog;

    public AllStaffDailyAttendanceAdapter(Context context, List<AllStaffAttendance> objects) {
        super(context, R.layout.staff_daily_attendance_item, objects);
        mContext = context;
        allStaffAttendances = objects;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row view is inflated only when there is none to recycle. Its child views are
        // looked up once and kept in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.staff_daily_attendance_item, parent, false);
            holder = new ViewHolder();

            holder.designationName = (TextView) convertView.findViewById(R.id.staff_designation);

            holder.staffName = (TextView) convertView.findViewById(R.id.staff_name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.inTime = (TextView) convertView.findViewById(R.id.in_time);
            holder.outTime = (TextView) convertView.findViewById(R.id.out_time);


            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.call = convertView.findViewById(R.id.mobile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AllStaffAttendance allStaffAttendance = getItem(position);
        // Cleared because a recycled view may still carry the photo listener of an earlier row. It
        // is set again below only when this row has an image.
        holder.imageView.setOnClickListener(null);

        // The call button is shown only when the model reports calling as available; otherwise it
        // is hidden.
        if (allStaffAttendance != null && allStaffAttendance.isCallingAvailable()) {
            holder.call.setVisibility(View.VISIBLE);
            holder.call.setOnClickListener(null);
            // The position is stored in the tag and read on click, so a recycled button always
            // acts on the row it currently shows.
            holder.call.setTag(position);
            holder.call.setOnClickListener(v -> {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int pos = (int) v.getTag();
                    final AllStaffAttendance staff = getItem(pos);

                    final List<JsonObject> mobiles;
                    if (staff != null) {
                        mobiles = getContactNos(staff);
                    } else {
                        mobiles = null;
                    }


                    // With no usable numbers the list is empty and the tap does nothing. One
                    // number goes straight to the dialer, and two open the selector.
                    if (mobiles != null) {
                        if (mobiles.size() == 1) {
                            // Inside a BaseActivity, dialing waits for the CALL_PHONE permission
                            // callback; any other context dials at once. ACTION_DIAL opens the
                            // dialer with the number filled in rather than placing the call.
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).checkPermission(Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        String phoneNumber = mobiles.get(0).getAsJsonObject().get("mobile").getAsString();
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                String phoneNumber = mobiles.get(0).getAsJsonObject().get("mobile").getAsString();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                                mContext.startActivity(intent);
                            }
                        } else if (mobiles.size() > 1) {
                            if (selectorUtils == null) {
                                selectorUtils = new DialogContactSelectorUtils(mContext);
                            }
                            selectorUtils.showDialog(mobiles);
                        }
                    }
                }
            });
        } else {
            holder.call.setVisibility(View.GONE);

        }


        // Loading through the application context ties the image request to the application's
        // lifecycle rather than the list's. The placeholder shows while loading and when the image
        // is null.
        Glide.with(parent.getContext().getApplicationContext())
                .load(allStaffAttendance.getImage())
                .placeholder(R.drawable.default_staff)
                .into(holder.imageView);

        // Only a non-blank image URL makes the photo tappable, so rows that show the placeholder
        // open nothing.
        if (allStaffAttendance.getImage() != null && allStaffAttendance.getImage().trim().length() > 0) {
            holder.imageView.setOnClickListener(v -> {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
                ImageView imageView = new ImageView(getContext());
                imageView.setOnClickListener(v1 -> {
                    Intent i = new Intent(getContext(), ProfilePictureActivity.class);
                    i.putExtra("image", allStaffAttendance.getImage());
                    i.putExtra("imageInfo", allStaffAttendance.getName());
                    getContext().startActivity(i);
                    dialog.dismiss();
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The enlarged copy is scaled to fit within 500 by 700 pixels and keeps the same
                // placeholder.
                Glide.with(parent.getContext().getApplicationContext())
                        .load(allStaffAttendance.getImage())
                        .placeholder(R.drawable.default_staff)
                        .fitCenter()
                        .override(500, 700).into(imageView);
                builder.setView(imageView);
                dialog = builder.create();
                dialog.show();
            });
        }


        // String.valueOf turns a missing name or designation into the text "null" rather than
        // throwing.
        holder.staffName.setText(String.valueOf(allStaffAttendance.getName()));
        holder.designationName.setText(String.valueOf(allStaffAttendance.getDesignation()));

        // A missing or empty in or out time is shown as "--:--".
        if (allStaffAttendance.getIn_time() != null && !allStaffAttendance.getIn_time().isEmpty()) {
            holder.inTime.setText(allStaffAttendance.getIn_time());
        } else {
            holder.inTime.setText("--:--");

        }
        if (allStaffAttendance.getOut_time() != null && !allStaffAttendance.getOut_time().isEmpty()) {
            holder.outTime.setText(allStaffAttendance.getOut_time());
        } else {
            holder.outTime.setText("--:--");

        }

        // The status is trimmed before matching, so a value with stray spaces still gets its
        // colour. The trimmed text is shown in every case, and any value not listed here falls
        // through to light blue.
        String status = allStaffAttendance.getStatus().trim();
        switch (status) {
            case "Present": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_green_600));
                break;
            }
            case "Leave": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_yellow_600));
                break;
            }
            case "Absent": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_red_600));
                break;
            }
            case "First Half Absent": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_pink_600));
                break;
            }
            case "Second Half Absent": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.red_texture));
                break;
            }
            case "First Half Leave": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_orange_600));
                break;
            }
            case "Second Half Leave": {
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_texture));
                break;
            }
            default:
                holder.status.setText(status);
                holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.material_light_blue_600));
                break;
        }
        return convertView;
    }


    /**
     * Builds up to two entries in a fixed order, primary mobile then secondary phone, each a JSON
     * object with "mobile" and "type" keys. TextUtils.isEmpty skips null and empty values. The
     * single-number dial path reads the "mobile" key.
     */
    private List<JsonObject> getContactNos(AllStaffAttendance staff) {
        List<JsonObject> mobiles = new ArrayList<>();
        String primary = staff.getMobile();
        String secondary = staff.getPhone();

        if (!TextUtils.isEmpty(primary)) {
            JsonObject primaryObject = new JsonObject();
            primaryObject.addProperty("mobile", primary);
            primaryObject.addProperty("type", "Primary");
            mobiles.add(primaryObject);
        }
        if (!TextUtils.isEmpty(secondary)) {
            JsonObject secondaryObject = new JsonObject();
            secondaryObject.addProperty("mobile", secondary);
            secondaryObject.addProperty("type", "Secondary");
            mobiles.add(secondaryObject);
        }
        return mobiles;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Header views are recycled like row views, with the department TextView kept in the
            // tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_staff_attendance_list_header, parent, false);
            holder.DepartmentName = (TextView) convertView.findViewById(R.id.department_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // header text is the department name
        AllStaffAttendance allStaffAttendance = getItem(position);
        holder.DepartmentName.setText(String.valueOf(allStaffAttendance.getDepartment()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        AllStaffAttendance allStaffAttendance = getItem(position);
        return allStaffAttendance.getDepartment().hashCode();
    }


    private static class ViewHolder {
        public ImageView imageView;
        TextView staffName;
        public TextView status;
        TextView inTime;
        TextView outTime;
        TextView designationName;
        View call;

    }

    private static class HeaderViewHolder {
        public TextView DepartmentName;

    }
}
