/*
 * Backs an AdapterView with a list of birthday records: getCount and getItem read straight from
 * the list given to the constructor, and getView builds each row from the record at that position.
 * Every getView call inflates a new cell and ignores convertView, so no row view is reused.
 */
package com.renrira.ssms.student.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentBirthday;

import java.util.List;

public class StudentBirthdayAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as given, not copied, so rows show whatever the list holds when getView runs.
     */
    private final List<StudentBirthday> studentBirthdays;

    public StudentBirthdayAdapter(Context context, List<StudentBirthday> studentBirthdays) {
        this.context = context;
        this.studentBirthdays = studentBirthdays;
    }

    @Override
    public int getCount() {
        return studentBirthdays.size();
    }

    @Override
    public StudentBirthday getItem(int position) {
        return studentBirthdays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.student_bday_cell, parent, false);
        final TextView nameView = view.findViewById(R.id.name);
        final TextView infoView = view.findViewById(R.id.info);
        final ImageView imageView = view.findViewById(R.id.image);
        final StudentBirthday studentBirthday = studentBirthdays.get(position);

        nameView.setText(studentBirthday.getName());
        final String des = studentBirthday.getDes();
        // A null or empty description hides the info line with INVISIBLE, which keeps its space in
        // the layout.
        if(!TextUtils.isEmpty(des)) {
            infoView.setText(des);
            infoView.setVisibility(View.VISIBLE);
        } else infoView.setVisibility(View.INVISIBLE);
        // Glide gets the application context, so the request is not tied to the lifecycle of the
        // hosting screen; the default student drawable shows while the photo loads.
        Glide.with(context.getApplicationContext())
                .load(studentBirthday.getImage())
                .placeholder(R.drawable.default_student)
                .into(imageView);

        return view;
    }
}
