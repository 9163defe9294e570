/*
 * Binds GroupWiseStudent records to rows under sticky headers keyed by class name, and turns taps
 * on a row's phone icon into a dial or a choice of numbers. getView fills a recycled row through
 * its ViewHolder, stores the row position on the phone icon, and shows the icon only when
 * getContactNos finds at least one number. onClick reads that position back, rebuilds the same
 * contact list, and either opens the dialer for a single number or passes several to a
 * DialogContactSelectorUtils created on first need. getHeaderId and getHeaderView both read the
 * item's class name, so adjacent students of one class share a header.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.GroupWiseStudent;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * One adapter instance serves as the click listener for every row's phone icon; the row is
 * identified by the Integer position stored in the icon's tag.
 */
public class StudentsSummaryDetailListAdapter  extends ArrayAdapter<GroupWiseStudent> implements StickyListHeadersAdapter, View.OnClickListener {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Stays null until the first tap on a student with more than one number, then is reused for
     * later taps.
     */
    private DialogContactSelectorUtils selectorUtils;

    /**
     * The list is handed to ArrayAdapter, so getItem and the item count read from it directly.
     */
    public StudentsSummaryDetailListAdapter(Context context, List<GroupWiseStudent> studentList) {
        super(context, R.layout.stations_absent_student_list_item, studentList);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stations_absent_student_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = (ImageView) convertView.findViewById(R.id.mobile);
            holder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
            holder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);

            // The listener is attached only when a row is first inflated; recycled rows keep it,
            // so only the tag below has to change on each bind.
            holder.studentMobileView.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled row still carries the position of the student it
        // showed before.
        holder.studentMobileView.setTag(position);
        GroupWiseStudent studentProfile = getItem(position);
        Glide.with(parent.getContext().getApplicationContext())
                .load("")
                .dontAnimate()
                .into(holder.imageView);

        // The default student drawable is shown while the photo loads.
        Glide.with(parent.getContext().getApplicationContext())
                .load(studentProfile.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(holder.imageView);

        holder.studentNameView.setText(studentProfile.getName());
        // The admission number is wrapped in parentheses, so 1023 is shown as "(1023)".
        holder.studentAdmissionNoView.setText(String.format("(%s)", studentProfile.getAdmission_no()));
        // A student with no non-blank mobile, father or mother phone gets no icon, so onClick is
        // never reached for an empty contact list from a visible icon.
        if (getContactNos(studentProfile).size() > 0)
            holder.studentMobileView.setVisibility(View.VISIBLE);
        else
            holder.studentMobileView.setVisibility(View.GONE);
        holder.studentNewAdmissionView.setVisibility(View.GONE);
        String fatherName;
        // contentEquals is case-sensitive, so only the exact value "Male" gives "S/O"; any other
        // non-null gender gives "D/O", and a null gender shows the father's name with no prefix.
        if (studentProfile.getGender() != null) {
            if (studentProfile.getGender().contentEquals("Male")) {
                fatherName = "S/O " + studentProfile.getFather_name();
            }
            else {
                fatherName = "D/O " + studentProfile.getFather_name();
            }
        }
        else {
            fatherName = studentProfile.getFather_name();
        }
        holder.studentFatherNameView.setText(fatherName);
        return convertView;

    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private ImageView studentMobileView;
        private TextView studentNewAdmissionView;
        private TextView studentFatherNameView;

    }

    /**
     * Taps that carry no Integer tag are ignored; with no numbers at all, neither branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            GroupWiseStudent student = getItem((Integer) v.getTag());
            List<JsonObject> contactNos = getContactNos(student);
            if (contactNos.size() == 1) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNos.get(0).get("mobile").getAsString()));
                mContext.startActivity(intent);
            } else if (contactNos.size() > 1) {
                if (selectorUtils == null)
                    selectorUtils = new DialogContactSelectorUtils(mContext);
                selectorUtils.showDialog(contactNos);
            }
        }
    }

    /**
     * Collects up to three entries in the fixed order Primary, Father, Mother, each a JsonObject
     * with "mobile" and "type"; a number that is null or only whitespace is skipped, while a kept
     * number is stored untrimmed and equal numbers are not merged.
     */
    private List<JsonObject> getContactNos(GroupWiseStudent subProfile) {

        List<JsonObject> contactNos = new ArrayList<>();

        if (subProfile.getMobile() != null && subProfile.getMobile().trim().length() > 0) {
            JsonObject item = new JsonObject();
            item.addProperty("mobile", subProfile.getMobile());
            item.addProperty("type", "Primary");
            contactNos.add(item);
        }

        if (subProfile.getFather_phone() != null && subProfile.getFather_phone().trim().length() > 0) {
            JsonObject item = new JsonObject();
            item.addProperty("mobile", subProfile.getFather_phone());
            item.addProperty("type", "Father");
            contactNos.add(item);
        }

        if (subProfile.getMother_phone() != null && subProfile.getMother_phone().trim().length() > 0) {
            JsonObject item = new JsonObject();
            item.addProperty("mobile", subProfile.getMother_phone());
            item.addProperty("type", "Mother");
            contactNos.add(item);
        }

        return contactNos;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        GroupWiseStudent student = getItem(position);
        holder.classNameView.setText(student.getClass_name());
        return convertView;
    }

    /**
     * The class name's hash is the header key, so a run of adjacent students with the same class
     * name is drawn under a single header.
     */
    @Override
    public long getHeaderId(int position) {
        final GroupWiseStudent student = getItem(position);
        return student.getClass_name().hashCode();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }
}
