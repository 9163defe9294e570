/*
 * Lists students for attendance selection, grouped under sticky class-name headers. Each row shows
 * the photo, the name, the admission number in brackets, a new-admission marker and an "S/O" or
 * "D/O" line with the father's name. Item IDs come from the student's primary key and are declared
 * stable, so the list can track rows across data changes.
 */
package com.renrira.ssms.attendance.student.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentListForAttendanceAdapter extends ArrayAdapter<Student> implements StickyListHeadersAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public StudentListForAttendanceAdapter(Context context, List<Student> studentList) {
        // Unlike a constructor without a list, this passes the list to ArrayAdapter, so getItem
        // and getCount read it directly.
        super(context, R.layout.student_list_for_attendance_item, studentList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The primary key serves as the item ID, which is what allows hasStableIds to return true.
        Student student = getItem(position);
        //noinspection ConstantConditions
        return student.getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_for_attendance_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            viewHolder.studentNameView = convertView.findViewById(R.id.student_name);
            viewHolder.studentAdmissionNoView = convertView.findViewById(R.id.admission_no);
            viewHolder.studentNewAdmissionView = convertView.findViewById(R.id.new_student);
            viewHolder.studentFatherNameView = convertView.findViewById(R.id.father_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Student student = getItem(position);

        Glide.with(parent.getContext().getApplicationContext())
                .load("")
                .dontAnimate()
                .into(viewHolder.imageView);

        // The placeholder shows while the photo loads. dontAnimate stops a fade from playing when
        // recycled rows are rebound.
        Glide.with(parent.getContext().getApplicationContext())
                .load(student.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(viewHolder.imageView);

        viewHolder.studentNameView.setText(student.getName());
        // Wraps the admission number in brackets, for example "(A123)".
        viewHolder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmissionNo()));
        viewHolder.studentNewAdmissionView.setVisibility(student.isNewAdmission() ? View.VISIBLE : View.GONE);

        String frontCat;
        String father_Name;
        // The match is exact and case-sensitive: only "Male" gives "S/O ", and every other value
        // gives "D/O ".
        if (student.getGender().contentEquals("Male")) {
            frontCat = "S/O ";
        } else {
            frontCat = "D/O ";
        }
        father_Name = frontCat + student.getFather_name();
        viewHolder.studentFatherNameView.setText(father_Name);
        // When the father's name is null, the concatenated text would read "S/O null", so the view
        // is hidden instead.
        viewHolder.studentFatherNameView.setVisibility(student.getFather_name() == null ? View.GONE : View.VISIBLE);


        return convertView;
    }

    @NonNull
    @Override
    public View getHeaderView(int position, View convertView, @NonNull ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder.classNameView = convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Student student = getItem(position);
        //noinspection ConstantConditions
        holder.classNameView.setText(student.getClassName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Student student = getItem(position);
        //noinspection ConstantConditions
        return student.getClassName().hashCode();
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentNewAdmissionView;
        private TextView studentFatherNameView;
    }
}
