/*
 * Shows staff as checkable rows under sticky headers by department, with select all, deselect all
 * and a name filter, and records checked staff in a ContactDataHolder. users is the list passed to
 * ArrayAdapter and is what getItem and getCount read; filter empties it and refills it from
 * originalList. setOriginalList must run before filter can return rows, and setContactDataList
 * before any checkbox change, selectAll or deselectAll, which all call the holder. The checkbox
 * listener finds its staff member through the position stored in the checkbox tag.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.staff.model.Staff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffContactListAdapter extends ArrayAdapter<Staff> implements StickyListHeadersAdapter {

    /**
     * The same list object given to super, so filter's clear and refill also change the caller's
     * list.
     */
    private final List<Staff> users;
    Context mContext;
    LayoutInflater mInflater;
    private ContactDataHolder contactDataList;
    /**
     * Unfiltered source for filter; null until setOriginalList, in which case filter leaves users
     * empty.
     */
    private ArrayList<Staff> originalList;

    public StaffContactListAdapter(Context context, List<Staff> users) {
        super(context, R.layout.staff_contact_list_item, users);
        this.mContext = context;
        this.users = users;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the rows now in users are marked, so after a filter just the matching staff are
     * selected; notifyDataSetChanged makes the visible checkboxes follow the new flags.
     */
    public void selectAll() {
        for (Staff staff: users) {
            staff.setChecked(true);
            contactDataList.addStaff(staff);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Staff staff: users) {
            staff.setChecked(false);
            contactDataList.removeStaff(staff);
        }
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on name using the default locale: "ra" keeps both "Rahul"
     * and "Sara". An empty string restores the whole original list, and staff with a null name are
     * left out of any non-empty filter.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        users.clear();
        if (charText.length() == 0) {
            if (originalList != null)
                users.addAll(originalList);
        } else {
            if (originalList != null)
            for (Staff s : originalList) {
                if (s.getName() != null && s.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    users.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list from the array, so filter's changes to users never alter it.
     */
    public void setOriginalList(Staff[] originalArray) {
        originalList = new ArrayList<>();
        Collections.addAll(originalList, originalArray);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.staff_contact_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.staffNameView = convertView.findViewById(R.id.staff_name);
            holder.staffMobileView = convertView.findViewById(R.id.mobile);
            holder.staffDesignationView = convertView.findViewById(R.id.designation_name);
            holder.staffIdView = convertView.findViewById(R.id.staff_id);
            holder.staffCheckView = convertView.findViewById(R.id.check_staff);

            // Attached once per inflated row; the staff member is looked up from the tag at event
            // time because the row is reused for other positions.
            holder.staffCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Staff staff = getItem((Integer) buttonView.getTag());
                staff.setChecked(isChecked);
                if (isChecked)
                    contactDataList.addStaff(staff);
                else
                    contactDataList.removeStaff(staff);
            });

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Set before setChecked below so that, if setChecked fires the listener, it acts on this
        // position's staff rather than the one this recycled row showed before.
        holder.staffCheckView.setTag(position);
        Staff staff = getItem(position);

        Glide.with(parent.getContext().getApplicationContext())
                .load(staff.getPhoto())
                .placeholder(R.drawable.default_student).into(holder.imageView);
        holder.staffNameView.setText(staff.getName());
        holder.staffMobileView.setText(staff.getMobile());
        holder.staffDesignationView.setText(staff.getDesignation());
        holder.staffIdView.setText(staff.getCode());
        holder.staffCheckView.setChecked(staff.isChecked());

        return convertView;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    /**
     * Reads users directly, so rows match whatever filter last left in it.
     */
    @Override
    public Staff getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.staff_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.departmentView = convertView.findViewById(R.id.department_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text is the department of the staff member at this position.
        Staff staff = getItem(position);
        holder.departmentView.setText(staff.getDepartment());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // headers are grouped by department
        return getItem(position).getDepartment().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    private static class HeaderViewHolder {
        TextView departmentView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView staffNameView;
        private TextView staffMobileView;
        private TextView staffDesignationView;
        private TextView staffIdView;
        private CheckBox staffCheckView;
    }


}
