/*
 * Shows a list of Staff in a sticky-header list grouped by department, where each row has a photo,
 * name, code, designation and a call button. getHeaderId and getHeaderView both read the
 * department, and getView rebinds recycled rows through a view holder. A single click listener,
 * the adapter itself, serves every call button and finds the tapped row from a position stored in
 * the button's tag. getContactNos both decides whether the button is visible and supplies the
 * numbers on a tap, so visibility and click handling work from the same list. Rows need to arrive
 * ordered by department so that each header covers one run.
 */
package com.renrira.ssms.staff.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffListAdapter extends ArrayAdapter<Staff> implements StickyListHeadersAdapter, View.OnClickListener {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * When false, the call button is hidden on every row, even where a number exists.
     */
    private final boolean showContact;
    /**
     * Created on the first tap that needs a chooser dialog, then reused for later taps.
     */
    private DialogContactSelectorUtils selectorUtils;

    public StaffListAdapter(Context context, List<Staff> staffList, boolean showContactInfo) {
        super(context, R.layout.student_list_header, staffList);
        mContext = context;
        this.showContact = showContactInfo;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Ids come from each staff member's key, so an id stays with the same person if the list is
     * reordered; this is what hasStableIds reports.
     */
    @Override
    public long getItemId(int position) {
        Staff staff = getItem(position);
        return staff.getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Staff staff = getItem(position);
        // Assumes a non-null staff entry at this position; the header shows the department text.
        holder.classNameView.setText(staff.getDepartment());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Staff with equal department strings share one header id. The department must be
        // non-null, because hashCode is called on it.
        Staff staff = getItem(position);
        return staff.getDepartment().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The click listener is attached once, when the row is inflated; later binds only change
        // the button's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.staffNameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.staffCodeView = (TextView) convertView.findViewById(R.id.admission_no);
            holder.mobileView = (ImageView) convertView.findViewById(R.id.mobile);
            holder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
            holder.staffDesignationView = (TextView) convertView.findViewById(R.id.father_name);
            holder.mobileView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind because the button is recycled along with its row.
        // Without this, a tap would act on the staff member the view showed before.
        holder.mobileView.setTag(position);

        Staff staff = getItem(position);

        // Below two lines are the way to cleanup previous request.
        Glide
                .with(parent.getContext().getApplicationContext())
                .load("")
                .dontAnimate()
                .into(holder.imageView);

        // The default staff drawable shows while the photo loads, and dontAnimate avoids a fade
        // when rows are recycled.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(parent.getContext().getApplicationContext())
                .load(staff.getPhoto())
                .placeholder(R.drawable.default_staff)
                .dontAnimate();

        requestBuilder.into(holder.imageView);

        holder.staffNameView.setText(staff.getName());
        holder.staffCodeView.setText(staff.getCode());

        // The button shows only when a number exists and showContact is true. For example, a
        // mobile of "  " yields no numbers, so the button stays hidden either way.
        if (getContactNos(staff).size() > 0) {
            if (showContact) {
                holder.mobileView.setVisibility(View.VISIBLE);
            } else {
                holder.mobileView.setVisibility(View.GONE);
            }
        } else {
            holder.mobileView.setVisibility(View.GONE); // No contact information to display this button.
        }

        // The row layout has a new-admission badge that staff rows always hide.
        holder.studentNewAdmissionView.setVisibility(View.GONE);
        holder.staffDesignationView.setText(staff.getDesignation());

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Taps on views whose tag is not an Integer position are ignored.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) return;

        Integer position = (Integer) view.getTag();

        Staff staff = getItem(position);

        List<JsonObject> contactNos = getContactNos(staff);

        // With exactly one number, ACTION_DIAL opens the dialer with that number filled in from a
        // tel: URI, without placing the call. With more than one, the list goes to the selector
        // dialog.
        if (contactNos.size() == 1) {
            String mobile = contactNos.get(0).get("mobile").getAsString();
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            mContext.startActivity(dialIntent);
        } else if (contactNos.size() > 1) {
            if(selectorUtils == null) {
                selectorUtils = new DialogContactSelectorUtils(mContext);
            }
            selectorUtils.showDialog(contactNos);
        }
    }

    /**
     * Builds the numbers as JSON objects with "mobile" and "type" keys, the shape read by onClick
     * and the selector dialog. The primary mobile is added only if it is non-blank after trimming.
     * The result is an empty list, not null, when there is no number.
     */
    private List<JsonObject> getContactNos(Staff staff) {
        List<JsonObject> contactNos = new ArrayList<>();
        if (staff.getMobile() != null && staff.getMobile().trim().length() > 0) {
            JsonObject object = new JsonObject();
            object.addProperty("mobile", staff.getMobile());
            object.addProperty("type", "Primary");
            contactNos.add(object);
        }
        return contactNos;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    /**
     * Caches the child views of one staff row for reuse when the row is recycled.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView staffNameView;
        private TextView staffCodeView;
        private ImageView mobileView;
        private TextView studentNewAdmissionView;
        private TextView staffDesignationView;
    }
}
