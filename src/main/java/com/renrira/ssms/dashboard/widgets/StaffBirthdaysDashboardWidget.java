/*
 * Shows today's staff birthdays from the 'staff_birthdays' array as up to four overlapping round
 * photos, with a '+N' counter for the rest, or a no-birthday view when the array is empty. Photo
 * views are inflated per entry and stacked in a FrameLayout by left margin. Tapping the container
 * opens the staff birthday screen.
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
import com.renrira.ssms.StaffBirthdayActivity;
import com.renrira.ssms.util.Util;

public class StaffBirthdaysDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject options, JsonObject properties) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_staff_birthdays, root, false);
        JsonArray staffBirthdays = properties.getAsJsonArray("staff_birthdays");

        View userList = view.findViewById(R.id.birthday_list);
        TextView pendingCountTextView = view.findViewById(R.id.pending_count);
        View noBirthdayTodayView = view.findViewById(R.id.no_birthday_today);

        int size = staffBirthdays.size();
        // Only the first four entries get a photo; the others are counted in the '+N' text.
        int maxCount = Math.min(4, size);
        // This is the horizontal step between photos, scaled by the index and passed through
        // Util.pxConversion; 42 keeps the 40-wide photos just apart.
        int pixels = 42;

        FrameLayout container = view.findViewById(R.id.image_container);

        if (size > 0) {
            noBirthdayTodayView.setVisibility(View.GONE);
            userList.setVisibility(View.VISIBLE);
            // Photos overlap more tightly when a "+N" counter follows them
            if (size > 4) {
                // For example, 6 birthdays give maxCount 4 and a step of 30, so photos sit at
                // offsets 0, 30, 60 and 90, with the counter at offset 120 showing '+2'.
                pendingCountTextView.setVisibility(View.VISIBLE);
                pixels = 30;
                FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) pendingCountTextView.getLayoutParams();
                textViewLayoutParams.leftMargin = Util.pxConversion(context, 30 * maxCount);
                pendingCountTextView.setText(String.format(Util.getDefaultLocale(), "+%d", size - 4));
            } else {
                pendingCountTextView.setVisibility(View.GONE);
            }
            for (int i = 0; i < maxCount; i++) {
                JsonObject staff = staffBirthdays.get(i).getAsJsonObject();
                // The view is inflated without a parent, so the FrameLayout params built below
                // decide its size and position.
                View imageView = LayoutInflater.from(context).inflate(R.layout.round_image_view, null, false);
                ImageView staffImageView = imageView.findViewById(R.id.image);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.pxConversion(context, 40), Util.pxConversion(context, 40));
                if (i > 0)
                    layoutParams.setMargins(Util.pxConversion(context, pixels * i), 0, 0, 0);

                // Without a photo key no load starts and the image keeps whatever round_image_view
                // sets. Glide gets the application context, so the request is not tied to the
                // activity's lifecycle.
                if (staff.has("photo")) {
                    Glide
                            .with(root.getContext().getApplicationContext())
                            .load(staff.get("photo").getAsString())
                            .placeholder(R.drawable.default_staff)
                            .into(staffImageView);
                }
                // Inserting at index i keeps the photos in list order, so each later photo draws
                // over the previous one where they overlap.
                container.addView(imageView, i, layoutParams);
            }
        } else {
            userList.setVisibility(View.GONE);
            noBirthdayTodayView.setVisibility(View.VISIBLE);
        }

        container.setOnClickListener(v -> {
            Intent intent = new Intent(context, StaffBirthdayActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });
        return view;
    }
}
