/*
 * Builds a card with today's total, ongoing and upcoming lecture counts, taken from the
 * "today_lectures" object in the data. Each count starts as "-" and is replaced only when its key
 * is present. Tapping the card opens OnlineLectureActivity and passes the widget options as a
 * string extra when they exist.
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
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;

public class TodayLecturesDashboardWidget extends SuperWidget {

    /**
     * These are the keys read from the data object: the outer object key followed by the three
     * count keys inside it.
     */
    public static final String KEY_TODAY_LECTURES = "today_lectures";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_ONGOING = "ongoing";
    public static final String KEY_UPCOMING = "upcoming";


    @Override
    public View getView(ViewGroup root, Context context, JsonObject json_options, JsonObject json_data) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_d_today_lectures, root, false);

        TextView total_lectures = view.findViewById(R.id.total_lectures);
        TextView ongoing_lectures = view.findViewById(R.id.ongoing_lectures);
        TextView upcoming_lectures = view.findViewById(R.id.upcoming_lectures);

        // "-" stays on screen for any count the data does not supply.
        total_lectures.setText("-");
        ongoing_lectures.setText("-");
        upcoming_lectures.setText("-");

        // Checking isJsonObject first means that a missing key, a JSON null or a non-object value
        // all leave every count at "-", instead of reaching getAsJsonObject.
        if (json_data.has(KEY_TODAY_LECTURES) && json_data.get(KEY_TODAY_LECTURES).isJsonObject()) {
            JsonObject stats = json_data.getAsJsonObject(KEY_TODAY_LECTURES);
            
            // Each key is handled on its own, so a partial object such as {"total": 5} shows "5",
            // "-", "-".
            if (stats.has(KEY_TOTAL)) {
                total_lectures.setText(String.valueOf(stats.get(KEY_TOTAL).getAsInt()));
            }
            if (stats.has(KEY_ONGOING)) {
                ongoing_lectures.setText(String.valueOf(stats.get(KEY_ONGOING).getAsInt()));
            }
            if (stats.has(KEY_UPCOMING)) {
                upcoming_lectures.setText(String.valueOf(stats.get(KEY_UPCOMING).getAsInt()));
            }
        }

        view.setOnClickListener(v -> {
            Intent intent = new Intent(context, OnlineLectureActivity.class);
            if (getOptions() != null) {
                intent.putExtra("options", getOptions().toString());
            }
            context.startActivity(intent);
        });

        return view;
    }
}
