/*
 * Lists staff under sticky department headers for a StickyListHeaders list view, reusing the
 * student list layouts. Each row shows the staff member's photo, name, code and designation, and
 * hides the mobile and new-admission views that the student layout contains. Header ids are the
 * department string's hash, so consecutive rows with an equal department share one header. Item
 * ids are the staff pk, and hasStableIds reports them as stable.
 */
package com.renrira.ssms.attendance.staff.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.staff.model.Staff;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffListForAttendanceAdapter extends ArrayAdapter<Staff>
                                          implements StickyListHeadersAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;

    public StaffListForAttendanceAdapter(final Context context,final List<Staff> staffList) {
        super(context, R.layout.student_list_header, staffList);
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @Override
    public long getItemId(int position) {
        // Ids are stable only if each pk is unique and unchanged for the same staff member.
        return getItem(position).getPk();
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header view is inflated only when there is none to reuse; a reused one carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView =  LayoutInflater.from(mContext)
                    .inflate(R.layout.student_list_header, parent, false);
            holder.departmentNameView = convertView.findViewById(R.id.class_name);
            convertView.setTag(holder); }
        else {
            holder = (HeaderViewHolder) convertView.getTag(); }
        Staff staff = getItem(position);
        holder.departmentNameView.setText(staff.getDepartment());
        return convertView; }

    @Override
    public long getHeaderId(int position) {
        // The department must be non-null, since hashCode is called on it directly.
        return getItem(position).getDepartment().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; later binds reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.staffNameView = convertView.findViewById(R.id.student_name);
            holder.staffCodeView = convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = convertView.findViewById(R.id.mobile);
            holder.studentNewAdmissionView = convertView.findViewById(R.id.new_student);
            holder.staffDesignationView = convertView.findViewById(R.id.father_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.studentMobileView.setTag(position);
        final Staff staff = getItem(position);
        // Two loads go into the same ImageView, and the second, for the staff photo, replaces the
        // first; default_staff is shown while the photo loads.
        Glide.with(parent.getContext().getApplicationContext())
                .load("")
                .dontAnimate()
                .into(holder.imageView);
        Glide.with(parent.getContext().getApplicationContext())
                .load(staff.getPhoto())
                .placeholder(R.drawable.default_staff)
                .dontAnimate()
                .into(holder.imageView);
        holder.staffNameView.setText(staff.getName());
        holder.staffCodeView.setText(staff.getCode());
        // These views belong to the student layout and are hidden for every staff row.
        holder.studentMobileView.setVisibility(View.GONE);
        holder.studentNewAdmissionView.setVisibility(View.GONE);
        holder.staffDesignationView.setText(staff.getDesignation());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The fields keep the names of staff data but point at the student layout's ids.
     */
    private static class ViewHolder {
        private ImageView imageView, studentMobileView;
        private TextView staffNameView, staffCodeView, studentNewAdmissionView,staffDesignationView;
    }

    private static class HeaderViewHolder {
        TextView departmentNameView;
    }

}
