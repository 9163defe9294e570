/*
 * Shows class tests as list rows grouped under sticky month headers. getView reuses each row's
 * cached ViewHolder and fills in the test name, the rank if one is set, and either marks with a
 * percentage or a coloured status badge, chosen by the test's result state and the student's
 * attendance. It then fills in the subject (only in recent-tests mode), the teacher and the test
 * date. getHeaderView and getHeaderId both build the header from the test date formatted as "MMMM
 * yyyy", so tests in the same month get the same header id and title. Row ids come from the test's
 * primary key, and hasStableIds reports them as stable.
 */
package com.renrira.ssms.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.class_test.ClassTestOverviewActivity;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentClassTestAdapter extends ArrayAdapter<ClassTest> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Fixed in the constructor; it decides whether rows show the subject name or collapse that
     * line.
     */
    private boolean isRecentTests;

    public StudentClassTestAdapter(Context context, List<ClassTest> classTests, boolean isRecentTests) {
        super(context, R.layout.class_test_item, classTests);
        mContext = context;
        this.isRecentTests = isRecentTests;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The test's primary key is the row id, and hasStableIds reports ids as stable, so the
        // list can follow a row by its test across data changes.
        return getItem(position).getTestPk();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are looked up only when a row is first inflated; recycled rows get the cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_test_item, parent, false);

            holder = new ViewHolder();
            holder.testName             = convertView.findViewById(R.id.test_name);
            holder.subject              = convertView.findViewById(R.id.subject);
            holder.teacher              = convertView.findViewById(R.id.teacher_name);
            holder.status               = convertView.findViewById(R.id.status);
            holder.dateView             = convertView.findViewById(R.id.date_view);
            holder.rankLayout           = convertView.findViewById(R.id.rank_view_layout);
            holder.marksPercentLayout   = convertView.findViewById(R.id.marks_percent_layout);
            holder.rank                 = convertView.findViewById(R.id.rank_view);
            holder.percentage           = convertView.findViewById(R.id.percentage);
            holder.marks                = convertView.findViewById(R.id.marks);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassTest test = getItem(position);

        holder.testName.setText(test.getTestName());

        // Collapsed on every bind because a recycled row may still show the previous test's marks;
        // only the declared-and-present branch shows it again.
        holder.marksPercentLayout.setVisibility(View.GONE);

        // A null or empty rank hides the rank block with INVISIBLE, so it keeps its space and rows
        // stay aligned.
        if (!TextUtils.isEmpty(test.getRank())) {
            holder.rankLayout.setVisibility(View.VISIBLE);
            holder.rank.setText(test.getRank());
        }
        else {
            holder.rankLayout.setVisibility(View.INVISIBLE);
        }

        // The test status is trimmed and matched ignoring case, so " result declared " also counts
        // as declared.
        if (test.getTestStatus().trim().equalsIgnoreCase("Result Declared")) {
            // The literal comes first, so a null attendance status fails the match instead of
            // throwing.
            if ("Present".equalsIgnoreCase(test.getStatus())) {
                holder.status.setVisibility(View.INVISIBLE);
                holder.marksPercentLayout.setVisibility(View.VISIBLE);

                // Cleared before parsing, so a failed parse leaves blanks rather than a recycled
                // row's numbers.
                holder.marks.setText("");
                holder.percentage.setText("");
                try {
                    // Each value goes through the shared marksFormatter; parsed values 18 and 25
                    // give "18 / 25", and a percentage of 72 gives "(72 %)" because %% prints a
                    // literal percent sign. If the marks line sets but the percentage parse
                    // throws, the marks stay and the percentage stays blank.
                    holder.marks.setText(String.format("%s / %s",  ClassTestOverviewActivity.marksFormatter.parse(test.getMarkObtained()), ClassTestOverviewActivity.marksFormatter.parse(test.getMaxMarks())));
                    holder.percentage.setText(String.format("(%s %%)", ClassTestOverviewActivity.marksFormatter.parse(test.getPercentage())));
                } catch (Exception ignore){
                }
            }
            else if (!TextUtils.isEmpty(test.getStatus())) {
                // Results declared but the student was not present: a red badge shows the
                // attendance status text.
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(test.getStatus());
                holder.status.setBackgroundResource(R.drawable.square_view_red);
            } else {
                holder.status.setVisibility(View.INVISIBLE);
            }
        } else {
            // Results not declared yet: a lime badge shows the test status itself.
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(test.getTestStatus());
            holder.status.setBackgroundResource(R.drawable.square_view_lime);
        }

        // The subject line is filled only in recent-tests mode and set to GONE otherwise.
        if (isRecentTests) {
            holder.subject.setText(test.getSubjectName());
        }
        else {
            holder.subject.setVisibility(View.GONE);
        }
        holder.teacher.setText(String.format("By: %s", test.getStaffName()));
        holder.dateView.setText(Util.formatDate(test.getTestDate(), "dd MMM yyyy"));

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.weekly_test_list_header, parent, false);
            holder.title = convertView.findViewById(R.id.weekly_test_list_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header title is the month name and year of the first test date in the group.
        String dateTime = Util.formatDate(getItem(position).getTestDate(), "MMMM yyyy");
        holder.title.setText(dateTime);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Hashes the same "MMMM yyyy" string that getHeaderView shows, so the id changes exactly
        // when the month title does; the two formats must stay identical.
        return Util.formatDate(getItem(position).getTestDate(), "MMMM yyyy").hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class ViewHolder {
        TextView testName;
        TextView subject;
        TextView teacher;
        TextView status ;
        TextView dateView;
        View rankLayout;

        /**
         * Container for the marks and percentage views; it is shown or hidden as one unit.
         */
        View marksPercentLayout;
        TextView rank;
        TextView percentage;
        TextView marks;
    }

    private static class HeaderViewHolder {
        public TextView title;
    }

}
