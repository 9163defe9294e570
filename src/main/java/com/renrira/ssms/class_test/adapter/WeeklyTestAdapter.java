/*
 * A student's class tests of one subject, grouped under month headers. Each row shows the test's
 * name, date, maximum marks, description and status; tapping a row is handled by the list.
 */
package com.renrira.ssms.class_test.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.class_test.model.WeeklyTest;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * StickyListHeaders starts a new header wherever the header id changes between neighbouring rows,
 * so the tests must arrive ordered by month and year to get one header per month.
 */
public class WeeklyTestAdapter extends ArrayAdapter<WeeklyTest> implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;

    public WeeklyTestAdapter(Context context, List<WeeklyTest> tests) {
        // The layout passed to the superclass is not used for drawing, since getView inflates its
        // own rows.
        super(context, R.layout.weekly_test_list_item, tests);
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The test's pk is the row id; hasStableIds promises the list that this id follows the
        // test across data changes, which holds as long as pks are unique.
        return getItem(position).getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weekly_test_list_item, parent, false);
            holder = new ViewHolder();
            holder.testName = convertView.findViewById(R.id.test_name);
            holder.dateView = convertView.findViewById(R.id.date_view);
            holder.maxMarks = convertView.findViewById(R.id.max_marks);
            holder.description = convertView.findViewById(R.id.description);
            holder.status = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeeklyTest test = getItem(position);

        holder.testName.setText(test.getName());
        // Only day and month are shown in the row, since the year is already in the section
        // header.
        holder.dateView.setText(String.format("%s %s", test.getDay(), test.getMonth()));
        holder.maxMarks.setText(String.format("Max. Marks: %s", test.getMax_marks()));
        // Visibility is set on both branches because a recycled row may still be hiding or showing
        // the previous test's description; null and empty text both hide it.
        if (!TextUtils.isEmpty(test.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(test.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }
        holder.status.setText(test.getStatus());

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weekly_test_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.title = convertView.findViewById(R.id.weekly_test_list_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the same title that getHeaderId hashes, so rows with the same month and
        // year share one header.
        holder.title.setText(getHeaderTitle(getItem(position)));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the hash of the title, which is the month and year joined by a space; equal
        // titles always give equal ids.
        return getHeaderTitle(getItem(position)).hashCode();
    }

    private String getHeaderTitle(WeeklyTest test) {
        return String.format("%s %s", test.getMonth(), test.getYear());
    }

    /**
     * Holds the row's text views so that rebinding a recycled row needs no findViewById calls.
     */
    private static class ViewHolder {
        TextView testName;
        TextView dateView;
        TextView maxMarks;
        TextView description;
        TextView status;
    }

    private static class HeaderViewHolder {
        TextView title;
    }
}
