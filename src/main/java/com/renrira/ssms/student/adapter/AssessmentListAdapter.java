/*
 * Fills one list row per subject of an assessment result. Each row shows the subject name, the
 * attendance status coloured by its value, marks out of the maximum, the percentage, an optional
 * grade and rank, and a pass/fail banner. The adapter keeps the array passed in, and getView reads
 * each SubjectResult straight from it.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.AssessmentResult.SubjectResult;
import com.renrira.ssms.util.Util;

public class AssessmentListAdapter extends ArrayAdapter<SubjectResult> {
    public AssessmentListAdapter(Context context, int resource, SubjectResult[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each binding
        // starts from the layout's default visibility and colours.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.assessment_result_item, parent, false);
        SubjectResult subjectResult = getItem(position);

        TextView subjectName = view.findViewById(R.id.subject_name);
        TextView attendanceStatus = view.findViewById(R.id.attendance_status);
        TextView marks = view.findViewById(R.id.marks);
        TextView percentage = view.findViewById(R.id.percentage);
        TextView grade = view.findViewById(R.id.grade);
        TextView rank = view.findViewById(R.id.rank);
        TextView result = view.findViewById(R.id.result);
        View resultContainer = view.findViewById(R.id.result_container);

        subjectName.setText(subjectResult.getSubject());
        String status = subjectResult.getStatus();
        attendanceStatus.setText(status);
        // Putting the literal first keeps a null status from throwing. "Absent" in any case gives
        // red, "Leave" gives lime, and anything else, including null, gives green.
        if ("Absent".equalsIgnoreCase(status)) {
            attendanceStatus.setTextColor(Util.getColor(getContext(), R.color.list_red));
        } else if ("Leave".equalsIgnoreCase(status)) {
            attendanceStatus.setTextColor(Util.getColor(getContext(), R.color.list_lime));
        } else {
            attendanceStatus.setTextColor(Util.getColor(getContext(), R.color.list_green));
        }

        // For marks 45 and max_marks 50 this shows "45/50".
        marks.setText(String.format("%s/%s", subjectResult.getMarks(), subjectResult.getMax_marks()));
        percentage.setText(subjectResult.getPer());
        // Grade and rank are hidden entirely when their value is null, so a bare "GRADE:" or
        // "RANK:" label never appears.
        if (subjectResult.getGrade() != null) {
            grade.setText(String.format("GRADE: %s", subjectResult.getGrade()));
            grade.setVisibility(View.VISIBLE);
        } else {
            grade.setVisibility(View.GONE);
        }

        if (subjectResult.getRank() != null) {
            rank.setText(String.format("RANK: %s", subjectResult.getRank()));
            rank.setVisibility(View.VISIBLE);
        } else {
            rank.setVisibility(View.GONE);
        }

        String resultStr = subjectResult.getResult();
        // Only "FAIL", ignoring case, turns the banner red; every other result, including null,
        // stays green. String.format renders a null result as the text "null".
        if ("FAIL".equalsIgnoreCase(resultStr)) {
            resultContainer.setBackgroundResource(R.color.list_red);
        } else {
            resultContainer.setBackgroundResource(R.color.list_green);
        }
        result.setText(String.format("%s", resultStr));
        return view;
    }
}
