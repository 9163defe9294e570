/*
 * Supplies autocomplete suggestions of students whose names start with the typed text, bolding
 * that prefix in each row. tempItems, copied in the constructor, is the pool that every search
 * scans. publishResults clears items, the list given to super, and refills it with the matches, so
 * the caller's list shrinks to the current suggestions. performFiltering stores the typed text in
 * query, and getView uses its length for the highlight.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;

import java.util.ArrayList;
import java.util.List;

public class StudentSuggestionListAdapter extends ArrayAdapter<Student> {

    private final List<Student> suggestions;
    private final List<Student> items;
    /**
     * A copy taken once at construction, so filtering never loses students even though items is
     * cleared each time.
     */
    private final List<Student> tempItems;
    private final int resourceId;
    private String query = "";

    public StudentSuggestionListAdapter(Context context, int resourceId, List<Student> items) {
        super(context, resourceId, items);
        this.items = items;
        this.resourceId = resourceId;
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);

        TextView studentName = convertView.findViewById(R.id.student_name);
        ImageView studentImage = convertView.findViewById(R.id.student_image);

        Student student = getItem(position);
        String imageUrl = student.getImage();

        Glide.with(parent.getContext().getApplicationContext())
                .load(imageUrl)
                .placeholder(R.drawable.default_student).into(studentImage);

        // highlight the part of the name that matches the typed query
        SpannableStringBuilder ssb = new SpannableStringBuilder(student.getName());
        // The highlight covers the first query.length() characters, clamped to the name: query
        // "ar" on "Arun" styles characters 0 to 2. Because matches are by prefix, this is the
        // matched part.
        int end = Math.min(query.length(), ssb.length());
        ssb.setSpan(new ForegroundColorSpan(Color.BLACK),0 ,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD),0 ,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        studentName.setText(ssb);

        return convertView;
    }

    @Override
    public Student getItem(int position) {
        // Reads items, which publishResults has refilled with the current matches.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return studentFilter;
    }

    private final Filter studentFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Fills the text box with the chosen student's name.
            return ((Student) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // For null text, results stay at count 0 with null values, which publishResults turns
            // into an empty list; query keeps its previous value.
            if (charSequence != null) {
                query = charSequence.toString();
                List<Student> suggestions = new ArrayList<>();
                for (Student student : tempItems) {
                    // Case-insensitive prefix match: "sa" matches "Sanjay" but not "Isaac"; every
                    // name in the pool must be non-null.
                    if (student.getName().toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                        suggestions.add(student);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<Student> filterList = (ArrayList<Student>) filterResults.values;
            // Both branches clear first, so zero matches leaves no suggestions at all.
            if (filterResults.count > 0) {
                clear();
                for (Student student : filterList) {
                    add(student);
                }
            } else {
                clear();
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which change whenever the filtered list changes.
        return position;
    }
}
