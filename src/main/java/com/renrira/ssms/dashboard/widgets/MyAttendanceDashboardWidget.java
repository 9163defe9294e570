/*
 * Fills the current user's attendance card from the 'my_attendance' object: status, actual and
 * expected in/out times, and an optional note. Each field falls back to a fixed text when absent,
 * and the whole card opens the attendance screen.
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
import com.renrira.ssms.attendance.AttendanceActivity;

public class MyAttendanceDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_my_attendance, root, false);

        JsonObject data = properties.getAsJsonObject("my_attendance");


        TextView status = view.findViewById(R.id.status);
        TextView attendanceNote = view.findViewById(R.id.attendance_note);
        View timings = view.findViewById(R.id.timings);

        // With no status the note is hidden here, but the note block further down sets its final
        // visibility, so a note still shows if one is present.
        if (data.has("status")) {
            status.setText(data.get("status").getAsString());
        } else {
            status.setText("Attendance Not Marked");
            attendanceNote.setVisibility(View.GONE);
        }

        // Timings show in every case, even when attendance is not marked, with 'N/A' standing in
        // for each missing time.
        timings.setVisibility(View.VISIBLE);

        TextView inTime = view.findViewById(R.id.in_time);
        TextView outTime = view.findViewById(R.id.out_time);

        TextView expectedInTime = view.findViewById(R.id.expected_in);
        TextView expectedOutTime = view.findViewById(R.id.expected_out);

        // Both checks are needed: a key sent as JSON null still exists, and getAsString on it
        // throws, so a missing key and a null value both fall back to 'N/A'.
        if (data.has("in_time") && !data.get("in_time").isJsonNull()) {
            inTime.setText(data.get("in_time").getAsString());
        } else {
            inTime.setText("N/A");
        }

        if (data.has("out_time") && !data.get("out_time").isJsonNull()) {
            outTime.setText(data.get("out_time").getAsString());
        } else {
            outTime.setText("N/A");
        }

        if (data.has("expected_in_time") && !data.get("expected_in_time").isJsonNull()) {
            expectedInTime.setText(data.get("expected_in_time").getAsString());
        } else {
            expectedInTime.setText("N/A");
        }

        if (data.has("expected_out_time") && !data.get("expected_out_time").isJsonNull()) {
            expectedOutTime.setText(data.get("expected_out_time").getAsString());
        } else {
            expectedOutTime.setText("N/A");
        }

        // Null here means no usable note; an empty string from the data counts as a note and
        // leaves the view visible with blank text.
        String note = null;
        if (data.has("note") && !data.get("note").isJsonNull()) {
            note = data.get("note").getAsString();
        }

        if (note != null) {
            attendanceNote.setVisibility(View.VISIBLE);
            attendanceNote.setText(note);
        } else {
            attendanceNote.setText("");
            attendanceNote.setVisibility(View.GONE);
        }

        // Taps anywhere on the card open the attendance screen.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, AttendanceActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });



        return view;
    }
}
