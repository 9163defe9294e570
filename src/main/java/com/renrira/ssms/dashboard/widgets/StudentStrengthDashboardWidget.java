/*
 * Fills a student-strength card from the "student_strength" object in the data. It sets the total,
 * male, female and transgender counts, and any key that is missing leaves its text empty.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;

public class StudentStrengthDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup root, Context context, JsonObject json_options, JsonObject json_data) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_d_student_strength, root, false);

        TextView total_students = view.findViewById(R.id.total_students);
        TextView total_boys = view.findViewById(R.id.total_boys);
        TextView total_girls = view.findViewById(R.id.total_girls);
        TextView total_transgenders = view.findViewById(R.id.total_transgenders);

        JsonObject student_strength = json_data.getAsJsonObject("student_strength");
        // JsonElement.toString() writes the raw JSON text, so a number 120 shows as "120", while a
        // JSON string would keep its quotes.
        total_students.setText(student_strength.has("total") ? student_strength.get("total").toString() : "");
        total_girls.setText(student_strength.has("female_count") ? student_strength.get("female_count").toString() : "");
        total_boys.setText(student_strength.has("male_count") ? student_strength.get("male_count").toString() : "");
        total_transgenders.setText(student_strength.has("transgender_count") ? student_strength.get("transgender_count").toString() : "");

        return view;
    }
}
