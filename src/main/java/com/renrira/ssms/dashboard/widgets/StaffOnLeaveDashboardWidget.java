/*
 * Shows staff on leave today from the 'staff_on_leave' array as up to three overlapping round
 * photos, with a '+N' counter for the rest, plus a sentence giving how many are on leave. Photos
 * are stacked in a FrameLayout by left margin, as 35-unit squares. Tapping the photo container
 * opens the staff on leave screen.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.StaffOnLeaveActivity;
import com.renrira.ssms.util.Util;

public class StaffOnLeaveDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_staff_on_leave, root, false);
        JsonArray staffOnLeave = properties.getAsJsonArray("staff_on_leave");

        View userList = view.findViewById(R.id.user_list);
        TextView pendingCountTextView = view.findViewById(R.id.pending_count);

        int size = staffOnLeave.size();
        // At most three photos are shown; the remaining staff appear only in the '+N' counter and
        // in the sentence count.
        int maxCount = Math.min(3, size);
        // With no counter the step is 37 between 35-wide photos, so two staff sit at offsets 0 and
        // 37.
        int pixels = 37;

        FrameLayout container = view.findViewById(R.id.image_container);

        if (size > 0) {
            userList.setVisibility(View.VISIBLE);
            // Photos overlap more tightly when a "+N" counter follows them
            if (size > 3) {
                // For example, 5 staff give maxCount 3 and a step of 25, so photos sit at 0, 25
                // and 50, with the counter margin at 75 and the text '+2'.
                pendingCountTextView.setVisibility(View.VISIBLE);
                pixels = 25;
                FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) pendingCountTextView.getLayoutParams();
                textViewLayoutParams.leftMargin = Util.pxConversion(context, 25 * maxCount);
                pendingCountTextView.setText(String.format(Util.getDefaultLocale(), "+%d", size - 3));
            } else {
                pendingCountTextView.setVisibility(View.GONE);
            }
            for (int i = 0; i < maxCount; i++) {
                JsonObject staff = staffOnLeave.get(i).getAsJsonObject();
                // No parent is given at inflation, so the params built below set the 35-unit
                // square size and the left offset.
                View imageView = LayoutInflater.from(context).inflate(R.layout.round_image_view, null, false);
                ImageView staffImageView = imageView.findViewById(R.id.image);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.pxConversion(context, 35), Util.pxConversion(context, 35));
                if (i > 0)
                    layoutParams.setMargins(Util.pxConversion(context, pixels * i), 0, 0, 0);

                // Entries without a photo key start no Glide load; the application context keeps
                // the request independent of the activity lifecycle.
                if (staff.has("photo")) {
                    Glide
                            .with(root.getContext().getApplicationContext())
                            .load(staff.get("photo").getAsString())
                            .placeholder(R.drawable.default_staff)
                            .into(staffImageView);
                }
                container.addView(imageView, i, layoutParams);
            }
        } else {
            // Only the list is hidden here; the sentence below carries the empty message.
            userList.setVisibility(View.GONE);
        }

        TextView leavesText = view.findViewById(R.id.leaves_text);
        String leavesString;
        // This counts the full array, not just the shown photos: 1 gives '1 person is on leave
        // today', 5 gives '5 persons are on leave today', and 0 gives the 'No one' text.
        if (size > 0) {
            if (size == 1)
                leavesString = size + " person is on leave today";
            else
                leavesString = size + " persons are on leave today";
        } else {
            leavesString = "No one on leave today";
        }
        leavesText.setText(leavesString);

        container.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffOnLeaveActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
