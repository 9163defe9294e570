/*
 * Shows a fixed array of student attendance records, one row each, with name, status badge,
 * father's name, roll or registration number, and photo. The status colour is chosen
 * case-insensitively, with grey for unmarked or unknown states. The showRegFirst flag decides
 * which identifier is tried first. Two helpers fall back to each other when the preferred number
 * is blank.
 */
package com.renrira.ssms.attendance.student.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.model.StudentAttendance;
import com.renrira.ssms.util.Util;

public class StudentAttendanceAdapter extends BaseAdapter {
    private final Activity context;
    private final StudentAttendance[] attendances;
    /**
     * When true, the registration number is preferred over the roll number.
     */
    private final boolean showRegFirst;

    public StudentAttendanceAdapter(Activity context, StudentAttendance[] attendances, boolean showRegFirst) {
        this.context = context;
        this.attendances = attendances;
        this.showRegFirst = showRegFirst;
    }

    @Override
    public int getCount() {
        // A null array yields an empty list instead of failing.
        return attendances == null ? 0 : attendances.length;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID, so the ID cannot identify a student.
        return 0;
    }

    @Override
    public StudentAttendance getItem(int position) {
        return attendances[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentAttendanceVH vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.student_attendance_item, parent, false);
            vh = new StudentAttendanceVH();
            vh.studentName = convertView.findViewById(R.id.student_name);
            vh.statusView = convertView.findViewById(R.id.status);
            vh.rollNoView = convertView.findViewById(R.id.roll_no);
            vh.imageView = convertView.findViewById(R.id.image);
            vh.fatherNameView = convertView.findViewById(R.id.father_name);
            convertView.setTag(vh);
        } else {
            vh = (StudentAttendanceVH) convertView.getTag();
        }

        StudentAttendance attendance = attendances[position];
        vh.studentName.setText(attendance.getName());
        String status = attendance.getUpdated_status();
        // A null status means attendance has not been recorded yet. It shows "Not Marked" on grey.
        if (status == null) {
            vh.statusView.setText("Not Marked");
            vh.statusView.setBackgroundResource(R.color.list_grey);
            vh.statusView.setTextColor(Util.getColor(context, R.color.list_grey_on_color));
        } else {
            vh.statusView.setText(status);
            // Comparisons ignore case, so "present" and "PRESENT" both turn green. An unrecognised
            // status shows its own text on grey.
            if (status.equalsIgnoreCase("Present")) {
                vh.statusView.setBackgroundResource(R.color.list_green);
                vh.statusView.setTextColor(Util.getColor(context, R.color.list_green_on_color));
            } else if (status.equalsIgnoreCase("Absent")) {
                vh.statusView.setBackgroundResource(R.color.list_red);
                vh.statusView.setTextColor(Util.getColor(context, R.color.list_red_on_color));
            } else if (status.equalsIgnoreCase("Leave")) {
                vh.statusView.setBackgroundResource(R.color.list_lime);
                vh.statusView.setTextColor(Util.getColor(context, R.color.list_lime_on_color));
            } else if (status.equalsIgnoreCase("Holiday")) {
                vh.statusView.setBackgroundResource(R.color.list_blue);
                vh.statusView.setTextColor(Util.getColor(context, R.color.list_blue_on_color));
            } else {
                vh.statusView.setBackgroundResource(R.color.list_grey);
                vh.statusView.setTextColor(Util.getColor(context, R.color.list_grey_on_color));
            }
        }

        String father_name = attendance.getFather_name();
        vh.fatherNameView.setText(father_name);
        // The view is hidden for null or empty names, so rows without a father's name take no
        // space.
        if (!TextUtils.isEmpty(father_name)) {
            vh.fatherNameView.setVisibility(View.VISIBLE);
        } else {
            vh.fatherNameView.setVisibility(View.GONE);
        }

        // The view is hidden first because the helpers only ever make it visible. A recycled row
        // with no numbers would otherwise keep the old number.
        vh.rollNoView.setVisibility(View.GONE);
        if (showRegFirst) {
            setWithRegNo(vh.rollNoView, attendance);
        } else {
            setWithRollNo(vh.rollNoView, attendance);
        }

        // Loads with the application context. The placeholder shows until the image arrives, and a
        // new into() on a recycled ImageView replaces its earlier request.
        Glide.with(parent.getContext().getApplicationContext())
                .load(attendance.getImage())
                .placeholder(R.drawable.default_student)
                .into(vh.imageView);

        return convertView;
    }

    /**
     * Falls back to the roll number only when it is non-empty. setWithRollNo then displays it
     * directly, so the two helpers never bounce back and forth. Example: reg "" and roll "12" give
     * "Roll No. 12". If both are empty, the view stays hidden.
     */
    private void setWithRegNo(TextView view, StudentAttendance attendance) {
        if (!TextUtils.isEmpty(attendance.getReg_no())) {
            view.setVisibility(View.VISIBLE);
            view.setText(String.format("Reg. No. %s", attendance.getReg_no()));
        } else if (!TextUtils.isEmpty(attendance.getRoll_no())) {
            setWithRollNo(view, attendance);
        }
    }

    /**
     * This mirrors setWithRegNo: it shows "Roll No. %s" when present, otherwise it defers to a
     * non-empty registration number.
     */
    private void setWithRollNo(TextView view, StudentAttendance attendance) {
        if (!TextUtils.isEmpty(attendance.getRoll_no())) {
            view.setVisibility(View.VISIBLE);
            view.setText(String.format("Roll No. %s", attendance.getRoll_no()));
        } else if (!TextUtils.isEmpty(attendance.getReg_no())) {
            setWithRegNo(view, attendance);
        }
    }

    static class StudentAttendanceVH {

        TextView studentName;
        TextView rollNoView;
        TextView statusView;
        TextView fatherNameView;
        ImageView imageView;
    }
}
