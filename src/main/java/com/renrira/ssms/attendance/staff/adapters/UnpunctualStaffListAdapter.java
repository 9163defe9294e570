/*
 * Shows a scrolling list of unpunctual staff, one card per entry of a fixed array, with name,
 * designation and department, the time difference, and actual versus expected times. For staff
 * flagged as callable, the call button gathers that person's non-empty mobile and phone numbers.
 * One number opens the dialer at once, after a call-phone permission check when the host is a
 * BaseActivity, and two numbers open a contact-selection dialog. Photos load through Glide, and
 * the dialog helper is made once and reused across clicks.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.Interfaces.OnPermissionGrantedListener;
import com.renrira.ssms.attendance.staff.model.UnpunctualStaff;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

public class UnpunctualStaffListAdapter extends RecyclerView.Adapter<UnpunctualStaffListAdapter.MyViewHolder> {

    /**
     * Held as given. It may be null, in which case the list reports no items and binding never
     * runs.
     */
    private final UnpunctualStaff[] staffList;

    final Context context;

    /**
     * Created on the first click that finds several numbers and reused afterwards, so one dialog
     * helper serves every row.
     */
    private DialogContactSelectorUtils selectorUtils;

    public UnpunctualStaffListAdapter(Context context, UnpunctualStaff[] staffList) {
        this.context = context;
        this.staffList = staffList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unpunctual_staff_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UnpunctualStaff unpunctualStaff = staffList[position];

        holder.nameView.setText(unpunctualStaff.getName());
        // Shows the designation followed by the department in parentheses, for example "Teacher
        // (Science)".
        holder.designationView.setText(String.format("%s (%s)", unpunctualStaff.getDesignation(), unpunctualStaff.getDepartment()));
        holder.diffView.setText(unpunctualStaff.getDiff());
        holder.actualTimeView.setText(unpunctualStaff.getActual());
        holder.expectedTimeView.setText(unpunctualStaff.getExpected());

        if (unpunctualStaff.isCallingAvailable()) {
            holder.callButton.setVisibility(View.VISIBLE);
            // Drops any listener left from an earlier binding of this reused row before attaching
            // a fresh one.
            holder.callButton.setOnClickListener(null);
            // The row position is stored on the view and read back at click time to find the staff
            // entry.
            holder.callButton.setTag(position);
            holder.callButton.setOnClickListener(v -> {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    UnpunctualStaff staff = staffList[(int) v.getTag()];
                    List<JsonObject> contacts = null;
                    if (staff != null) {
                        contacts = getContactNos(staff);
                    }
                    if (contacts != null) {
                        // With exactly one number there is nothing to choose, so the dialer opens
                        // at once. An empty list matches neither branch and the click does
                        // nothing.
                        if (contacts.size() == 1) {
                            List<JsonObject> finalContacts = contacts;
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).checkPermission(Manifest.permission.CALL_PHONE, new OnPermissionGrantedListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; the user still places the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalContacts.get(0).getAsJsonObject().get("mobile").getAsString()));
                                        context.startActivity(intent);
                                    }
                                });
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString()));
                                context.startActivity(intent);
                            }
                        } else {
                            // Two numbers, primary and secondary, let the user pick which one to
                            // dial.
                            if (contacts.size() > 1) {
                                if (selectorUtils == null) {
                                    selectorUtils = new DialogContactSelectorUtils(context);
                                }
                                selectorUtils.showDialog(contacts);
                            }
                        }
                    }
                }
            });
        } else {
            holder.callButton.setVisibility(View.GONE);
        }

        //clear the previously shown image
        Glide.with(context.getApplicationContext())
                .load("")
                .dontAnimate()
                .into(holder.imageView);

        //load staff image with the default staff placeholder
        Glide.with(context.getApplicationContext())
                .load(unpunctualStaff.getImage())
                .placeholder(R.drawable.default_staff)
                .dontAnimate()
                .into(holder.imageView);
    }

    /**
     * Builds the dialable numbers for one staff member as JSON objects with "mobile" and "type"
     * keys, the shape that the dial path reads and the selector dialog receives. The mobile comes
     * first as Primary and the phone second as Secondary. Null or empty values are skipped, so the
     * list holds zero, one or two entries and is never null. For example, a mobile with an empty
     * phone gives one Primary entry, which the click handler dials directly.
     */
    private List<JsonObject> getContactNos(UnpunctualStaff staff) {
        var contactList = new ArrayList<JsonObject>();

        String primary = staff.getMobile();
        String secondary = staff.getPhone();

        if (!TextUtils.isEmpty(primary)) {
            JsonObject object = new JsonObject();
            object.addProperty("mobile", primary);
            object.addProperty("type", "Primary");
            contactList.add(object);
        }
        if (!TextUtils.isEmpty(secondary)) {
            JsonObject object = new JsonObject();
            object.addProperty("mobile", secondary);
            object.addProperty("type", "Secondary");
            contactList.add(object);
        }

        return contactList;
    }

    @Override
    public int getItemCount() {
        return staffList == null ? 0 : staffList.length;
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row needs no
     * further lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView designationView;
        TextView diffView;
        TextView actualTimeView;
        TextView expectedTimeView;
        ImageView imageView;
        /**
         * Found by the mobile id and kept as a plain View, since only its visibility, tag and
         * click handling are used.
         */
        View callButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            designationView = itemView.findViewById(R.id.designation);
            diffView = itemView.findViewById(R.id.diff);
            actualTimeView = itemView.findViewById(R.id.actual_time);
            expectedTimeView = itemView.findViewById(R.id.expected_time);
            imageView = itemView.findViewById(R.id.image);
            callButton = itemView.findViewById(R.id.mobile);
        }
    }
}
