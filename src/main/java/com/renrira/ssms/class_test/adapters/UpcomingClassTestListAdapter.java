/*
 * A student's upcoming class tests, in a RecyclerView that pages its data; the footer and
 * load-more handling come from AbstractRecyclerViewFooterAdapter. Each row uses the class_test_item
 * layout of the student's class tests and shows the test's name, subject, teacher, date and status
 * (no marks yet). Tapping a row opens WeeklyTestDetailActivity for the test.
 */
package com.renrira.ssms.class_test.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * Paging and the loading footer come from the superclass, which calls onCreateBasicItemViewHolder
 * and onBindBasicItemView only for data rows.
 */
public class UpcomingClassTestListAdapter extends AbstractRecyclerViewFooterAdapter<ClassTest> {

    public UpcomingClassTestListAdapter(Context context, RecyclerView recyclerView, List<ClassTest> classTests, OnLoadMoreListener onLoadMoreListener) {
        // The RecyclerView and load-more listener go to the superclass, which decides when to ask
        // for the next page.
        super(context, recyclerView, classTests, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Upcoming tests use the same row layout as the student's results, so the rank and marks
        // parts of it are hidden in onBindBasicItemView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.class_test_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        // getItem comes from the superclass and takes the position of a data row.
        ClassTest test = getItem(position);

        viewHolder.testName.setText(test.getTestName());
        viewHolder.subject.setText(test.getSubjectName());
        viewHolder.teacher.setText(String.format("By: %s", test.getStaffName()));
        // The test date is formatted by Util with the pattern "dd MMM yyyy"; the input format is
        // whatever that helper accepts.
        viewHolder.dateView.setText(Util.formatDate(test.getTestDate(), "dd MMM yyyy"));
        // Status visibility and background are set on every bind because a recycled row may come
        // from another use of the shared layout.
        viewHolder.status.setVisibility(View.VISIBLE);
        viewHolder.status.setText(test.getTestStatus());
        viewHolder.status.setBackgroundResource(R.drawable.square_view_lime);
        // The rank part is made invisible so it keeps its space and the row's alignment, while the
        // marks part is removed from the layout altogether.
        viewHolder.rankLayout.setVisibility(View.INVISIBLE);
        viewHolder.marksPercentLayout.setVisibility(View.GONE);
    }

    /**
     * The holder is an inner class so that its click handler can reach the adapter's getItem and
     * context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView testName;
        private final TextView subject;
        private final TextView teacher;
        private final TextView status;
        private final TextView dateView;
        private final View rankLayout;
        private final View marksPercentLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            testName = itemView.findViewById(R.id.test_name);
            subject = itemView.findViewById(R.id.subject);
            teacher = itemView.findViewById(R.id.teacher_name);
            status = itemView.findViewById(R.id.status);
            dateView = itemView.findViewById(R.id.date_view);
            rankLayout = itemView.findViewById(R.id.rank_view_layout);
            marksPercentLayout = itemView.findViewById(R.id.marks_percent_layout);

            // The holder is the row's click listener, so the position is worked out at tap time
            // rather than at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION when the row has been removed or the layout is not yet
            // updated; the tap is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            ClassTest test = getItem(position);

            Intent intent = new Intent(context, WeeklyTestDetailActivity.class);
            // The pk goes in as a long extra, the same way the class test overview passes it to
            // the detail screen.
            intent.putExtra("testPk", (long) test.getTestPk());
            context.startActivity(intent);
        }
    }
}
