/*
 * Shows students in a sticky-header list grouped by class name. Each row has a photo, name,
 * admission number, new-admission badge, parent line and an optional phone icon. Rows are recycled
 * through holders stored in view tags. The adapter itself is the click listener for every phone
 * icon and finds the student from the row position kept in the icon's tag. A tap gathers the
 * student's non-blank numbers, then either opens the dialer for a single number or shows a chooser
 * when there are several. The caller owns the student list, and addAll and clear change it in
 * place.
 */
package com.renrira.ssms.helper.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentListAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    private final List<Student> students;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private DialogContactSelectorUtils selectorUtils;
    /**
     * The phone icon can appear only when this and studentListForProfile are both true.
     */
    private final boolean showContact;
    private final boolean studentListForProfile;

    public StudentListAdapter(Context context, List<Student> items, boolean showContact, boolean studentListForProfile) {
        this.mContext = context;
        this.students = items;
        this.showContact = showContact;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.studentListForProfile = studentListForProfile;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are student pks, which is what allows hasStableIds to return true.
        Student item = (Student) getItem(position);
        return item.getPk();
    }

    /**
     * Neither addAll nor clear notifies observers, so the list redraws only when the caller calls
     * notifyDataSetChanged.
     */
    public void addAll(final Collection<Student> newStudents) {
        students.addAll(newStudents);
    }

    /**
     * Returns the live backing list, so changes made through it affect the adapter directly.
     */
    public List<Student> getItems() {
        return students;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row gets a holder and the click listener. Recycled rows keep both
        // through the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = (ImageView) convertView.findViewById(R.id.mobile);
            holder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
            holder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            holder.studentMobileView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because otherwise a recycled icon would keep the position of the row
        // it showed before.
        holder.studentMobileView.setTag(position);

        Student student = (Student) getItem(position);
        Glide.with(parent.getContext().getApplicationContext())
                .load("")
                .dontAnimate()
                .into(holder.imageView);
        // Loads the student photo and shows the default student drawable until it arrives.
        Glide.with(parent.getContext().getApplicationContext())
                .load(student.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(holder.imageView);

        holder.studentNameView.setText(student.getName());
        holder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmissionNo()));
        List<JsonObject> contactNos = getContactNos(student);
        // The icon shows only when the student has at least one number and both showContact and
        // studentListForProfile are true. Every other case hides it with GONE.
        if (contactNos.size() > 0) {
            if (showContact) {
                if (studentListForProfile) {
                    holder.studentMobileView.setVisibility(View.VISIBLE);
                } else {
                    holder.studentMobileView.setVisibility(View.GONE);
                }
            } else {
                holder.studentMobileView.setVisibility(View.GONE);
            }
        } else {
            holder.studentMobileView.setVisibility(View.GONE);
        }

        holder.studentNewAdmissionView.setVisibility(student.isNewAdmission() ? View.VISIBLE : View.GONE);
        String father;
        // Only an exact "Male" gives "S/O"; any other gender value gives "D/O". The line is hidden
        // when the father name is null.
        if (student.getGender().contentEquals("Male")) {
            father = "S/O " + student.getFather_name();
        } else {
            father = "D/O " + student.getFather_name();
        }
        holder.studentFatherNameView.setText(father);
        holder.studentFatherNameView.setVisibility(student.getFather_name() == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Handles only views tagged with an Integer position, and in this adapter those are the
        // phone icons.
        if (tag != null && tag instanceof Integer) {
            Object item = getItem((int) v.getTag());
            List<JsonObject> contactNos = getContactNos((Student) item);
            // One number opens the dialer prefilled with it, several open a chooser that is
            // created once and reused, and none does nothing. ACTION_DIAL does not place the call
            // itself.
            if (contactNos.size() == 1) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNos.get(0).getAsJsonObject().get("mobile").getAsString()));
                mContext.startActivity(phoneIntent);
            } else if (contactNos.size() > 1) {
                if (selectorUtils == null) {
                    selectorUtils = new DialogContactSelectorUtils(mContext);
                }
                selectorUtils.showDialog(contactNos);
            }
        }
    }

    /**
     * Builds up to three entries in the fixed order Primary, Father, Mother, each holding mobile
     * and type, and skips numbers that are null or only whitespace. For example, a blank own
     * mobile with a father phone set gives a single Father entry, so a tap dials it directly.
     */
    private List<JsonObject> getContactNos(Student student) {
        List<JsonObject> objects = new ArrayList<>();
        if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
            JsonObject e = new JsonObject();
            e.addProperty("mobile", student.getMobile());
            e.addProperty("type", "Primary");
            objects.add(e);
        }
        if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
            JsonObject e = new JsonObject();
            e.addProperty("mobile", student.getFather_phone());
            e.addProperty("type", "Father");
            objects.add(e);
        }
        if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
            JsonObject e = new JsonObject();
            e.addProperty("mobile", student.getMother_phone());
            e.addProperty("type", "Mother");
            objects.add(e);
        }
        return objects;
    }

    /**
     * Shows the class name of the student at this position. It recycles views through its own
     * holder, the same way getView does.
     */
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
        Student student = (Student) getItem(position);
        holder.classNameView.setText(student.getClassName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Student student = (Student) getItem(position);
        return student.getClassName().hashCode();
    }

    public void clear() {
        students.clear();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Cached child views of one student row, kept in the row's tag so findViewById runs only when
     * the row is inflated.
     */
    private static class ViewHolder {
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentFatherNameView;
        private ImageView imageView;
        private ImageView studentMobileView;
        private TextView studentNewAdmissionView;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }
}
