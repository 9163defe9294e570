/*
 * Lists summary line items, one per group, with counts of total, left, current, active, absent and
 * new students and an active percentage. Tapping any of five count areas opens
 * StudentSummaryDetailActivity for that row's group. The intent carries the group id and name, the
 * groupBy and fromDays given at construction, and a status string naming which count was tapped.
 * The holder finds the tapped row by adapter position, and showStudents reads that row from the
 * same lineItems array used for binding.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.StudentSummaryDetailActivity;
import com.renrira.ssms.model.StudentSummary;

public class StudentSummaryListAdapter extends RecyclerView.Adapter<StudentSummaryListAdapter.MyViewHolder> {

    private StudentSummary.StudentSummaryLineItem[] lineItems;
    private Context context;
    private int fromDays;
    private String groupBy;

    public StudentSummaryListAdapter(Context context, StudentSummary.StudentSummaryLineItem[] lineItems, int fromDays, String groupBy) {
        this.context = context;
        this.lineItems = lineItems;
        this.fromDays = fromDays;
        this.groupBy = groupBy;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_summary_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        StudentSummary.StudentSummaryLineItem lineItem = lineItems[position];
        myViewHolder.totalCountView.setText(lineItem.getTotal());
        myViewHolder.leftCountView.setText(lineItem.getLeft());
        myViewHolder.currentCountView.setText(lineItem.getCurrent());
        myViewHolder.activeCountView.setText(lineItem.getActive());
        myViewHolder.absentCountView.setText(lineItem.getAbsent());
        myViewHolder.groupNameView.setText(lineItem.getGroup_name());
        myViewHolder.newCountView.setText(lineItem.getNew_students());
        // The percentage is inserted as it comes: "85" gives "85 Students are active."
        myViewHolder.percentageView.setText(String.format("%s Students are active.", lineItem.getPercentage()));
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so no rows and no taps.
        if (lineItems == null)
            return 0;
        else
            return lineItems.length;
    }

    /**
     * Non-static so onClick can call showStudents, which needs the adapter's lineItems, context,
     * groupBy and fromDays.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView groupNameView;
        TextView totalCountView;
        TextView leftCountView;
        TextView currentCountView;
        TextView activeCountView;
        TextView absentCountView;
        TextView newCountView;
        TextView percentageView;

        View leftView;
        View currentView;
        View activeView;
        View absentView;
        View newView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            groupNameView = itemView.findViewById(R.id.group_name);
            totalCountView = itemView.findViewById(R.id.total_count);
            leftCountView = itemView.findViewById(R.id.left_count);
            currentCountView = itemView.findViewById(R.id.current_count);
            activeCountView = itemView.findViewById(R.id.active_count);
            absentCountView = itemView.findViewById(R.id.absent_count);
            newCountView = itemView.findViewById(R.id.new_count);
            percentageView = itemView.findViewById(R.id.availability_per);

            absentView = itemView.findViewById(R.id.absent_view);
            newView = itemView.findViewById(R.id.new_view);
            leftView = itemView.findViewById(R.id.left_view);
            currentView = itemView.findViewById(R.id.current_view);
            activeView = itemView.findViewById(R.id.active_view);

            // The five count areas share this holder as their listener; onClick tells them apart
            // by comparing the clicked view.
            absentView.setOnClickListener(this);
            newView.setOnClickListener(this);
            leftView.setOnClickListener(this);
            currentView.setOnClickListener(this);
            activeView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION means the row is no longer tied to an item, for example while an update
            // is pending, so the tap is ignored rather than indexing lineItems with it.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            // Each area maps to a fixed status string: left "Left", absent "Absent", new "New",
            // current "Current", active "Active".
            if (v == leftView) {
                showStudents(position, "Left");
            } else if (v == absentView) {
                showStudents(position, "Absent");
            } else if (v == newView) {
                showStudents(position, "New");
            } else if (v == currentView) {
                showStudents(position, "Current");
            } else if (v == activeView) {
                showStudents(position, "Active");
            }
        }
    }

    /**
     * The extra keys and the status string must match what StudentSummaryDetailActivity reads;
     * fromDays goes in as an int, the others as the values the line item and constructor supply.
     */
    private void showStudents(int position, String learningStatus) {

        StudentSummary.StudentSummaryLineItem lineItem = lineItems[position];

        Intent intent = new Intent(context, StudentSummaryDetailActivity.class);
        intent.putExtra("group_id", lineItem.getGroup_id());
        intent.putExtra("group_name", lineItem.getGroup_name());
        intent.putExtra("group_by", groupBy);
        intent.putExtra("from_days", fromDays);
        intent.putExtra("type", learningStatus);
        context.startActivity(intent);
    }
}
