/*
 * Lists attendance counts per lecture entry as attended out of delivered. A row is labelled by its
 * date when it has one and by the subject name otherwise. Tapping an undated row, which is a
 * subject row, opens StudentAttendanceDetailActivity for that subject; tapping a dated row does
 * nothing.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinelecture.model.Lecture;
import com.renrira.ssms.student.StudentAttendanceDetailActivity;

import java.util.List;

public class StudentAttendanceSummaryAdapter extends ArrayAdapter<Lecture> {

    public StudentAttendanceSummaryAdapter(Context context, List<Lecture> objects) {
        super(context, R.layout.student_attendence_summary_item, objects);

    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused as it is, so every label and the click listener are rewritten
        // below on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_attendence_summary_item, parent, false);
        }
        Lecture item = getItem(position);
        String subject_name = item.getSubject_name();
        long subject_pk = item.getSubject_pk();

        TextView resource = convertView.findViewById(R.id.lecture_name);
        TextView entry = convertView.findViewById(R.id.lecture_attended);

        if (item.getDate() == null) {
            resource.setText(String.valueOf(item.getSubject_name()));
        } else {
            resource.setText(item.getDate());
        }
        // For 18 lectures attended out of 20 delivered this shows "18/20".
        entry.setText(String.format("%s/%s", item.getLecture_attended(), item.getLecture_delivered()));

        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // item's subject. The subject name and pk it sends are captured from the current item.
        convertView.setOnClickListener((v) -> {
            if(item.getDate() == null) {
                Intent intent = new Intent(getContext(), StudentAttendanceDetailActivity.class);
                intent.putExtra("subject_name", subject_name);
                intent.putExtra("subject_pk", subject_pk);
                getContext().startActivity(intent);
            }
        });

        return convertView;

    }

}
