/*
 * Builds the staff attendance summary card from the 'staff_attendance' object: present, absent,
 * leave, not-marked and total counts, plus late-coming and left-early counts. The five status
 * areas all open the daily attendance screen, and four of them add a status extra that picks the
 * matching group. Late-coming and left-early open their own list screens. Every listener forwards
 * the widget's options as JSON text when present.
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
import com.renrira.ssms.attendance.staff.LateComingStaffListActivity;
import com.renrira.ssms.attendance.staff.LeftEarlyStaffListActivity;
import com.renrira.ssms.attendance.staff.StaffDailyAttendanceActivity;

public class StaffAttendanceDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_staff_attendance, root, false);

        // These text views hold the numbers, while the *_view containers looked up below are the
        // tap targets.
        TextView presentCount = view.findViewById(R.id.present_count);
        TextView absentCount = view.findViewById(R.id.absent_count);
        TextView leaveCount = view.findViewById(R.id.leave_count);
        TextView notMarkedCount = view.findViewById(R.id.not_marked_count);
        TextView totalStaffCount = view.findViewById(R.id.total_count);
        TextView lateComingCountView = view.findViewById(R.id.late_coming_count);
        TextView leftEarlyCountView = view.findViewById(R.id.left_early_count);

        View totalStaffView = view.findViewById(R.id.total_view);
        View presentView = view.findViewById(R.id.present_view);
        View absentView = view.findViewById(R.id.absent_view);
        View leavesView = view.findViewById(R.id.leave_view);
        View notMarkedView = view.findViewById(R.id.not_marked_view);

        // All seven keys read below must be present; get returns null for a missing key and the
        // toString call on it then throws.
        JsonObject data = properties.getAsJsonObject("staff_attendance");


        // toString gives the JSON text of each value, so a number 12 shows as 12 while a string
        // value would keep its surrounding quotes; the counts are expected as JSON numbers.
        presentCount.setText(data.get("present_count").toString());
        absentCount.setText(data.get("absent_count").toString());
        leaveCount.setText(data.get("leave_count").toString());
        notMarkedCount.setText(data.get("not_marked").toString());
        totalStaffCount.setText(data.get("total_count").toString());
        lateComingCountView.setText(data.get("late_coming_count").toString());
        leftEarlyCountView.setText(data.get("leave_early_count").toString());

        // The total area sends no status extra, so the daily attendance screen receives only the
        // options.
        totalStaffView.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffDailyAttendanceActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        // Each status area differs from the total area only by the status extra; the strings
        // Present, Absent, Leave and Not Marked are sent exactly as written.
        presentView.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffDailyAttendanceActivity.class);
            intent.putExtra("status", "Present");
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        absentView.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffDailyAttendanceActivity.class);
            intent.putExtra("status", "Absent");
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        leavesView.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffDailyAttendanceActivity.class);
            intent.putExtra("status", "Leave");
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        notMarkedView.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffDailyAttendanceActivity.class);
            intent.putExtra("status", "Not Marked");
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        // These two views come from the same inflated layout as the others; they open separate
        // list activities and send no status extra.
        View lateComingView = view.findViewById(R.id.late_coming_view);
        View leftEarlyView = view.findViewById(R.id.left_early_view);

        lateComingView.setOnClickListener(v -> {
            Intent intent = new Intent(context, LateComingStaffListActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        leftEarlyView.setOnClickListener(v -> {
            Intent intent = new Intent(context, LeftEarlyStaffListActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
