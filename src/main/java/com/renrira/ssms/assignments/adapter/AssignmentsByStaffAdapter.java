/*
 * Supplies the staff list of assignments to a sticky-header list, with rows grouped by the
 * calendar day of each assignment's start time. A row shows name, subject, teacher, class-section
 * chips, due date and time from the end time, a status coloured by its value, and the attachment
 * count. Tapping a card opens AssignmentDetailActivity for a result under ASSIGNMENT_DETAIL, and a
 * long press opens an action panel when deletion is allowed, handing deletion back to
 * AssignmentsActivity. Items that start on the same day get the same header id, so they share one
 * date header.
 */
package com.renrira.ssms.assignments.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.AssignmentDetailActivity;
import com.renrira.ssms.assignments.AssignmentsActivity;
import com.renrira.ssms.assignments.dialog.BottomDialogAssignmentActionPanel;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AssignmentsByStaffAdapter extends ArrayAdapter<Assignment> implements
        StickyListHeadersAdapter {

    /**
     * Typed as the activity rather than a plain Context because rows call its deleteAssignment and
     * start the detail screen for a result.
     */
    AssignmentsActivity mContext;
    private boolean editAllowed;
    /**
     * The same list is also passed to the superclass, and clear() empties both.
     */
    private List<Assignment> assignments;
    private boolean deleteAllowed;

    public AssignmentsByStaffAdapter(AssignmentsActivity context, List<Assignment> assignments, boolean deleteAllowed, boolean editAllowed) {
        super(context, R.layout.assignment_list_item, assignments);
        this.mContext = context;
        this.assignments = assignments;
        this.deleteAllowed = deleteAllowed;
        this.editAllowed = editAllowed;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;

        // Created outside the null check because the section chips are inflated on every bind, not
        // only for new views.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (v == null) {
            v = inflater.inflate(R.layout.assignment_list_item, parent, false);

            holder = new ViewHolder();
            holder.name = v.findViewById(R.id.name);
            holder.subject = v.findViewById(R.id.subject);
            holder.sections = v.findViewById(R.id.sections);
            holder.teacher = v.findViewById(R.id.teacher);
            holder.dueDate = v.findViewById(R.id.due_date);
            holder.status = v.findViewById(R.id.status);
            holder.attachmentCount = v.findViewById(R.id.attachment_count);
            holder.attachmentLayout = v.findViewById(R.id.attachment_layout);
            // The row layout's root must be a MaterialCardView, or this cast fails.
            holder.cardView = (MaterialCardView) v;
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Assignment assignment = getItem(position);

        // A null item returns the view without binding, so it may still show the previous item's
        // data.
        if (assignment == null) return v;

        holder.name.setText(assignment.getName());
        holder.subject.setText(assignment.getSubject_name());
        holder.teacher.setText(assignment.getTeacher_name());

        // Recycled views still hold the last assignment's chips, so they are removed before new
        // ones are added.
        holder.sections.removeAllViews();

        if (!CollectionsUtil.isEmpty(assignment.getClasses())) {

            holder.sections.setVisibility(View.VISIBLE);

            for (ClassSection section : assignment.getClasses()) {
                View sectionLayout = inflater.inflate(R.layout.layout_assignment_list_section, holder.sections, false);
                TextView className = sectionLayout.findViewById(R.id.class_name);

                // Class "8" with section "A" shows as "8-A".
                className.setText(String.format("%s-%s", section.getClassname(), section.getSection()));
                holder.sections.addView(className);
            }
        } else {
            holder.sections.setVisibility(View.GONE);
        }

        // The due label comes from the end time, formatted as day-month and a 12-hour time joined
        // by " | ".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(assignment.getEnd_time());
        String date = Util.formatDate(calendar.getTime(), "dd MMM");
        String time = Util.formatDate(calendar.getTime(), "hh:mm a");

        holder.dueDate.setText(String.format("%s | %s", date, time));

        holder.status.setText(assignment.getStatus());

        // The comparisons ignore case; a null or any other status falls through to blue.
        if ("Published".equalsIgnoreCase(assignment.getStatus())) {
            holder.status.setTextColor(Util.getAttributeColor(mContext, R.attr.colorSuccess));
        } else if ("Unpublished".equalsIgnoreCase(assignment.getStatus())) {
            holder.status.setTextColor(Util.getAttributeColor(mContext, R.attr.colorError));
        } else {
            holder.status.setTextColor(Util.getColor(mContext, R.color.blue));
        }


        // Listeners are reset on every bind so they act on the item now shown, not on the one the
        // reused view showed before.
        holder.cardView.setOnClickListener(vw -> showAssignmentDetail(assignment));

        // Returning deleteAllowed leaves the long press unconsumed when deletion is off.
        holder.cardView.setOnLongClickListener(vw -> {
            if (deleteAllowed) {
                // The panel's delete hook is overridden to send the deletion to the activity,
                // which owns the list and its refresh.
                new BottomDialogAssignmentActionPanel() {
                    @Override
                    protected void deleteAssignment(Assignment assignment) {
                        mContext.deleteAssignment(assignment);
                    }
                }.showDialog(mContext, assignment);
            }
            return deleteAllowed;
        });

        if (assignment.getAttachment_count() > 0) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            holder.attachmentCount.setText(String.valueOf(assignment.getAttachment_count()));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
        }

        return v;
    }

    private void showAssignmentDetail(Assignment assignment) {
        Intent intent = new Intent(mContext, AssignmentDetailActivity.class);
        intent.putExtra("assignment_pk", assignment.getPk());
        intent.putExtra("edit_allowed", editAllowed);
        intent.putExtra("submission", assignment.isSubmission());
        // The activity gets the result under ASSIGNMENT_DETAIL, so it can react to changes made on
        // the detail screen.
        mContext.startActivityForResult(intent, AssignmentsActivity.ASSIGNMENT_DETAIL);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getHeaderView(int position, View v, ViewGroup parent) {
        HeaderViewHolder holder;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.assignment_list_header, parent, false);

            holder = new HeaderViewHolder();
            holder.headerName = v.findViewById(R.id.header);
            v.setTag(holder);
        } else {
            holder = (HeaderViewHolder) v.getTag();
        }

        Assignment assignment = this.getItem(position);

        // A start time of 0 or less gives a header with no text.
        if (assignment.getStart_time() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(assignment.getStart_time());
            holder.headerName.setText(Util.formatDate(calendar.getTime(), "dd MMM yy"));
        } else {
            holder.headerName.setText(null);
        }

        return v;
    }

    @Override
    public long getHeaderId(int position) {
        // A null item falls back to header id 0.
        Assignment assignment = this.getItem(position);

        if (assignment == null) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(assignment.getStart_time());
        // The id is the hash of the day string, so every item starting on the same day maps to one
        // id; the year is part of the string, so the same date in different years stays apart.
        return Util.formatDate(calendar.getTime(), "dd-MMM-yyyy").hashCode();
    }

    @Override
    public void clear() {
        // Empties the superclass storage and also the held list that getView and the activity
        // share.
        super.clear();
        this.assignments.clear();
    }

    private static class HeaderViewHolder {
        public TextView headerName;
    }

    private static class ViewHolder {
        private TextView name;
        private TextView subject;
        private FlexboxLayout sections;
        private TextView teacher;
        private TextView dueDate;
        private TextView status;
        private TextView attachmentCount;
        private View attachmentLayout;
        MaterialCardView cardView;
    }
}
