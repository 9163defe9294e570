/*
 * Builds a dashboard card that shows overlapping round avatars for the entries in the
 * "student_birthdays" array of the data object. At most four avatars are drawn, each shifted right
 * by a fixed gap. When there are more than four entries, a "+N" counter is placed after the fourth
 * avatar. An empty array swaps the list for the no-birthday view. Tapping the avatar container
 * opens StudentBirthdayActivity and passes the widget options as a string extra when they exist.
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
import com.renrira.ssms.student.StudentBirthdayActivity;
import com.renrira.ssms.util.Util;

public class StudentBirthdaysDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject json_options, JsonObject json_data) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_d_student_birthdays, root, false);

        JsonArray items = json_data.getAsJsonArray("student_birthdays");

        View birthdayList = view.findViewById(R.id.birthday_list);
        View noBirthdayToday = view.findViewById(R.id.no_birthday_today);

        TextView pending_count = view.findViewById(R.id.pending_count);
        int total_size = items.size();

        FrameLayout image_container = view.findViewById(R.id.image_container);

        if (total_size > 0) {
            noBirthdayToday.setVisibility(View.GONE);
            birthdayList.setVisibility(View.VISIBLE);

            // Only the first four entries get avatars. The gap is the horizontal step between
            // avatar left edges and is fed through Util.pxConversion when it is applied.
            int size = Math.min(total_size, 4);
            int gap = 42;

            // With more than four entries, the gap shrinks to 30 so the counter fits, and the
            // counter sits at size*gap = 4*30 = 120, just past the last avatar at 90. For example,
            // 7 entries show "+3".
            if (total_size > 4) {
                pending_count.setVisibility(View.VISIBLE);
                gap = 30;
                ((FrameLayout.LayoutParams) pending_count.getLayoutParams()).leftMargin = Util.pxConversion(context, size * gap);
                pending_count.setText(String.format(Util.getDefaultLocale(), "+%d", total_size - 4));
            } else {
                pending_count.setVisibility(View.GONE);
            }


            for (int i = 0; i < size; i++) {

                JsonObject json = items.get(i).getAsJsonObject();


                LayoutInflater inflater = LayoutInflater.from(context);
                final View view1 = inflater.inflate(R.layout.round_image_view, null, false);
                ImageView student_image = view1.findViewById(R.id.image);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.pxConversion(context, 40), Util.pxConversion(context, 40));
                // The first avatar stays at the left edge, and avatar i is offset by gap*i. For
                // example, with 3 entries and gap 42, the avatars sit at 0, 42 and 84.
                if (i > 0)
                    params.setMargins(Util.pxConversion(context, gap * i), 0, 0, 0);

                // Entries without an "image" key load an empty string, so Glide shows only the
                // default_student placeholder.
                if (json.has("image")) {
                    String imageData = json.get("image").getAsString();
                    Glide.with(root.getContext().getApplicationContext()).load(imageData).placeholder(R.drawable.default_student).into(student_image);
                } else {
                    Glide.with(root.getContext().getApplicationContext()).load("").placeholder(R.drawable.default_student).into(student_image);
                }

                // Children are added at index i in list order, so each later avatar is drawn over
                // the one before it in the FrameLayout.
                image_container.addView(view1, i, params);

            }
        } else {
            birthdayList.setVisibility(View.GONE);
            noBirthdayToday.setVisibility(View.VISIBLE);
        }

        image_container.setOnClickListener(v -> {
            Intent intent = new Intent(context, StudentBirthdayActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        return view;
    }
}
