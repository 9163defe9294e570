/*
 * Fills the student attendance summary card with present, absent, leave, not-marked and total
 * counts from the 'student_attendance' object. Tapping anywhere on the card opens the class
 * attendance screen with the widget's options.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.ClassAttendanceActivity;

public class StudentAttendanceDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_student_attendance, root, false);

        TextView presentCount = view.findViewById(R.id.present_count);
        TextView absentCount = view.findViewById(R.id.absent_count);
        TextView leaveCount = view.findViewById(R.id.leave_count);
        TextView notMarkedCount = view.findViewById(R.id.not_marked_count);
        TextView totalStudentsCount = view.findViewById(R.id.total_count);
        JsonObject data = properties.getAsJsonObject("student_attendance");

        // Each value is shown through toString, the JSON text of the element, so counts are
        // expected as JSON numbers. A string value would keep its quotes, and a missing key makes
        // get return null so the call throws.
        presentCount.setText(data.get("present_count").toString());
        absentCount.setText(data.get("absent_count").toString());
        leaveCount.setText(data.get("leave_count").toString());
        notMarkedCount.setText(data.get("not_marked").toString());
        totalStudentsCount.setText(data.get("total_count").toString());

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, ClassAttendanceActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
