/*
 * Shows students in a list with sticky headers grouped by class name, each row showing a photo,
 * name, admission number, mobile, a parent line and a checkbox. Rows reuse convertView through a
 * ViewHolder kept in the view's tag. The checkbox listener is installed once per inflated row and
 * finds its student through the position written to the checkbox tag on every bind. Toggling a
 * checkbox stores the state in the Student object and, if one was set, reports that student to the
 * DataChangeListener.
 */
package com.renrira.ssms.student.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.Interfaces.DataChangeListener;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;

import java.util.List;
import java.util.Objects;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentContactListAdapter extends ArrayAdapter<Student> implements StickyListHeadersAdapter {
    /**
     * Caches child lookups so findViewById runs only when a row is first inflated, not on every
     * rebind while scrolling.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentMobileView;
        private CheckBox studentCheckView;
        private TextView studentFatherNameView;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Stays null until setStudentDataChangeListener is called; until then check changes only
     * update the Student objects.
     */
    private DataChangeListener<Student> studentDataChangeListener;

    public void setStudentDataChangeListener(DataChangeListener<Student> studentDataChangeListener) {
        this.studentDataChangeListener = studentDataChangeListener;
    }

    public StudentContactListAdapter(Context context, List<Student> students) {
        super(context, R.layout.student_contact_list_item, students);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each student's pk, which hasStableIds relies on; requireNonNull throws
        // if the list holds null at this position.
        return Objects.requireNonNull(getItem(position)).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_contact_list_item, parent, false);

            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.studentNameView = convertView.findViewById(R.id.student_name);
            holder.studentAdmissionNoView = convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = convertView.findViewById(R.id.mobile);
            holder.studentCheckView = convertView.findViewById(R.id.check_student);
            holder.studentFatherNameView = convertView.findViewById(R.id.father_name);
            // the row position is kept in the checkbox tag
            holder.studentCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Student student = getItem((int) buttonView.getTag());
                student.setChecked(isChecked);
                if (studentDataChangeListener != null) {
                    studentDataChangeListener.dataChanged(student);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Must be set before setChecked below: setChecked fires the listener when the shown state
        // changes, and the listener must resolve the student at this position, not the one the
        // recycled view showed before.
        holder.studentCheckView.setTag(position);

        final Student student = getItem(position);
        Glide.with(parent.getContext().getApplicationContext())
                .load(student.getImage())
                .placeholder(R.drawable.default_student)
                .into(holder.imageView);
        holder.studentNameView.setText(student.getName());
        holder.studentAdmissionNoView.setText(student.getAdmissionNo());
        holder.studentMobileView.setText(student.getMobile());
        // This can fire the listener, which writes the same value back into the student and
        // notifies studentDataChangeListener.
        holder.studentCheckView.setChecked(student.isChecked());
        // The match is exact and case-sensitive: gender "Male" with father name F gives "S/O F",
        // any other value, including "male", gives "D/O F".
        String fatherName = student.getGender().contentEquals("Male") ? "S/O " + student.getFather_name() : "D/O " + student.getFather_name();
        holder.studentFatherNameView.setText(fatherName);
        // Hidden when the father name is null, since the text set above would then read "S/O null"
        // or "D/O null".
        holder.studentFatherNameView.setVisibility(student.getFather_name() == null ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.student_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.classNameView = convertView.findViewById(R.id.class_name);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        final Student student = getItem(position);
        holder.classNameView.setText(Objects.requireNonNull(student).getClassName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids are the hash of the class name, so rows of one class share a single header
        // only while they sit next to each other in the list.
        return Objects.requireNonNull(getItem(position)).getClassName().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // Holds because getItemId returns the student's pk rather than the position.
        return true;
    }
}
