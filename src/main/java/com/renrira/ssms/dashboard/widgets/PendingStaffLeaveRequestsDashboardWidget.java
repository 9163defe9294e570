/*
 * Shows the count of pending staff leave requests from the 'pending_staff_leave_requests' object,
 * both as a number and inside a sentence. Tapping the sentence opens the staff leaves screen.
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
import com.renrira.ssms.attendance.staff.LeavesActivity;

public class PendingStaffLeaveRequestsDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_pending_staff_leaves, root, false);

        TextView message = view.findViewById(R.id.message);
        TextView pending = view.findViewById(R.id.pending);

        JsonObject data = properties.getAsJsonObject("pending_staff_leave_requests");

        // The count is read as a string so it can go straight into both texts; a count of 3 gives
        // 'You have 3 pending staff leave requests'. The object must hold a count key.
        String pendingLeaves = data.get("count").getAsString();

        message.setText(String.format("You have %s pending staff leave requests", pendingLeaves));
        pending.setText(pendingLeaves);

        message.setOnClickListener(v -> {
            Intent intent = new Intent(context, LeavesActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        return view;
    }
}
