/*
 * Turns a list of staff birthdays into list rows, one row per entry in list order, each built from
 * the staff_bday_cell layout. getView fills in the name and an optional description, then starts a
 * Glide load of the staff photo into the row's image.
 */
package com.renrira.ssms.staff.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StaffBirthday;

import java.util.List;

public class StaffBirthdayAdapter extends BaseAdapter {

    /**
     * The list is stored as passed in, and getCount and getView read it on every call.
     */
    private final List<StaffBirthday> staffBirthdays;
    private final Context context;

    public StaffBirthdayAdapter(Context context, List<StaffBirthday> staffBirthdays) {
        this.context = context;
        this.staffBirthdays = staffBirthdays;
    }

    @Override
    public int getCount() {
        return staffBirthdays.size();
    }

    @Override
    public StaffBirthday getItem(int position) {
        return staffBirthdays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every call inflates a new row. The parent is passed only
        // for layout params; attachToRoot is false because the AdapterView adds the row itself.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.staff_bday_cell, parent, false);

        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView desView = (TextView) view.findViewById(R.id.des);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        StaffBirthday staffBirthday = staffBirthdays.get(position);

        nameView.setText(staffBirthday.getName());

        String des = staffBirthday.getDes();
        // INVISIBLE, not GONE, keeps the description's space in the layout when there is no text,
        // so rows keep the same shape whether or not a description exists.
        if (des != null && des.length() > 0) {
            desView.setText(des);
            desView.setVisibility(View.VISIBLE);
        } else {
            desView.setVisibility(View.INVISIBLE);
        }

        // Using the application context keeps the load from being bound to an activity's
        // lifecycle. The default staff drawable shows while the photo loads.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(context.getApplicationContext())
                .load(staffBirthday.getImage())
                .placeholder(R.drawable.default_staff);

        requestBuilder.into(imageView);

        return view;
    }

}
