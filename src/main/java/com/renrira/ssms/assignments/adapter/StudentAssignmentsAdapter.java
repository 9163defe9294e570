/*
 * Binds a list of student assignments to RecyclerView cards. Each card gets a palette color picked
 * by its list position and a right-hand status panel that shows whether the assignment is checked,
 * submitted or still due. The view holder sends card clicks back to the adapter. The adapter then
 * either warns that the assignment is not yet published or asks the hosting list activity to open
 * the detail screen for that assignment's key. The adapter keeps the list it is given by
 * reference, and setData refills that same list object in place.
 */
package com.renrira.ssms.assignments.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertWarningDialog;
import com.renrira.ssms.assignments.StudentAssignmentDetailActivity;
import com.renrira.ssms.assignments.StudentAssignmentsActivity;
import com.renrira.ssms.assignments.model.StudentAssignment;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class StudentAssignmentsAdapter extends RecyclerView.Adapter<StudentAssignmentsAdapter.MyViewHolder> {
    /**
     * The same object the caller passed in, not a copy, so setData also changes the caller's list.
     */
    private final List<StudentAssignment> assignments;
    private final BaseActivity context;
    /**
     * The darkBackgroundColors, textColors and textColorsMedium arrays each hold nine entries in
     * the same hue order. Index i in any of them belongs to the same palette color, so all three
     * must stay the same length and order.
     */
    private final int[] darkBackgroundColors = {
            R.color.list_yellow,
            R.color.list_blue,
            R.color.list_green,
            R.color.list_orange,
            R.color.list_lime,
            R.color.list_pink,
            R.color.list_indigo,
            R.color.list_brown,
            R.color.list_grey
    };

    private final int[] textColors = {
            R.color.list_yellow_on_color,
            R.color.list_blue_on_color,
            R.color.list_green_on_color,
            R.color.list_orange_on_color,
            R.color.list_lime_on_color,
            R.color.list_pink_on_color,
            R.color.list_indigo_on_color,
            R.color.list_brown_on_color,
            R.color.list_grey_on_color
    };

    private final int[] textColorsMedium = {
            R.color.color_on_yellow_emphasis_medium,
            R.color.color_on_blue_emphasis_medium,
            R.color.color_on_green_emphasis_medium,
            R.color.color_on_orange_emphasis_medium,
            R.color.color_on_lime_emphasis_medium,
            R.color.color_on_pink_emphasis_medium,
            R.color.color_on_indigo_emphasis_medium,
            R.color.color_on_brown_emphasis_medium,
            R.color.color_on_grey_emphasis_medium
    };

    /**
     * Both arguments are stored as given. The context is used to resolve colors and drawables, to
     * show the warning dialog and to start navigation.
     */
    public StudentAssignmentsAdapter(BaseActivity context, List<StudentAssignment> assignments) {
        this.context = context;
        this.assignments = assignments;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent lets the row's layout params resolve. attachToRoot is false because
        // RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_assignment_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StudentAssignment assignment = assignments.get(position);
        holder.subject.setText(assignment.getSubject_name());
        holder.assignmentName.setText(assignment.getName());

        // Holders are recycled, so the GONE branch is needed. Without it a row with no attachments
        // would keep the icon and count from the row it last showed. The icon and its count are
        // always toggled together.
        if (assignment.getAttachment_count() > 0) {
            holder.attachmentIcon.setVisibility(View.VISIBLE);
            holder.attachmentCount.setVisibility(View.VISIBLE);
            holder.attachmentCount.setText(String.valueOf(assignment.getAttachment_count()));
        } else {
            holder.attachmentCount.setVisibility(View.GONE);
            holder.attachmentIcon.setVisibility(View.GONE);
        }

        // Same pairing as the assigned attachments, but counting the student's submitted files.
        if (assignment.getSubmitted_attachment_count() > 0) {
            holder.submittedAttachmentIcon.setVisibility(View.VISIBLE);
            holder.submittedAttachmentCount.setVisibility(View.VISIBLE);
            holder.submittedAttachmentCount.setText(String.valueOf(assignment.getSubmitted_attachment_count()));
        } else {
            holder.submittedAttachmentIcon.setVisibility(View.GONE);
            holder.submittedAttachmentCount.setVisibility(View.GONE);
        }

        // Colors cycle through the palette by list position
        int colorPos = position % textColors.length;

        // Example: position 10 gives 10 % 9 = 1, so this row uses the blue entries from both
        // arrays.
        holder.subject.setTextColor(Util.getColor(context,textColors[colorPos]));
        // SRC_IN paints the subject's background drawable in the palette color while keeping that
        // drawable's shape, so the subject shows as a tinted pill.
        holder.subject.getBackground().setColorFilter(new PorterDuffColorFilter(
                Util.getColor(context,darkBackgroundColors[colorPos]), PorterDuff.Mode.SRC_IN));

        // One Calendar is reused. It is first set to the start time for the "Assigned on" line,
        // and each branch below resets it to the timestamp that branch needs.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(assignment.getStart_time());

        String datePart = Util.formatDate(calendar.getTime(), "dd MMM");
        String timePart = Util.formatDate(calendar.getTime(), "hh:mm a");
        // Date and time are formatted separately and joined with a bar after the "Assigned on"
        // prefix.
        holder.assignedOn.setText(String.format("Assigned on %s | %s", datePart, timePart));

        // Checked takes priority over submitted, which takes priority over due. Each branch sets
        // the status panel's label, colors, background and icon itself, because a recycled holder
        // would otherwise keep the previous row's look.
        if (assignment.isChecked()){
            calendar.setTimeInMillis(assignment.getSubmitted_on());
            // Checked rows show only the "Checked" label, so the date view is hidden.
            holder.date.setVisibility(View.GONE);

            Drawable drawable = ImageUtils.getVectorDrawable(context, R.drawable.ic_ok);
            drawable.setColorFilter(new PorterDuffColorFilter(Util.getColor(context,textColors[colorPos]), PorterDuff.Mode.SRC_IN));
            holder.icon.setImageDrawable(drawable);

            holder.dateLabel.setText("Checked");

            holder.dateLabel.setTextColor(Util.getColor(context,textColors[colorPos]));
            holder.date.setTextColor(Util.getColor(context,textColors[colorPos]));
            holder.rightSideLayout.setBackgroundResource(darkBackgroundColors[colorPos]);

        } else if (assignment.getSubmitted_on() > 0) {
            calendar.setTimeInMillis(assignment.getSubmitted_on());
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(Util.formatDate(calendar.getTime(), "dd MMM"));
            Drawable drawable = ImageUtils.getVectorDrawable(context, R.drawable.ic_ok);
            drawable.setColorFilter(new PorterDuffColorFilter(Util.getColor(context,textColors[colorPos]), PorterDuff.Mode.SRC_IN));
            holder.icon.setImageDrawable(drawable);

            holder.dateLabel.setText("Submitted");
            holder.rightSideLayout.setBackgroundResource(darkBackgroundColors[colorPos]);
            holder.date.setTextColor(Util.getColor(context,textColors[colorPos]));
            holder.dateLabel.setTextColor(Util.getColor(context,textColors[colorPos]));
        } else {
            // For unsubmitted rows the panel shows the end time as the due date. It uses fixed red
            // and white instead of the palette color, whatever the row's position.
            calendar.setTimeInMillis(assignment.getEnd_time());
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(Util.formatDate(calendar.getTime(), "dd MMM"));
            holder.dateLabel.setText("Due Date");
            holder.dateLabel.setTextColor(Util.getColor(context,R.color.white));
            holder.rightSideLayout.setBackgroundResource(R.color.red);
            holder.date.setTextColor(Util.getColor(context,R.color.white));

            Drawable drawable = ImageUtils.getVectorDrawable(context, R.drawable.ic_ok);
            drawable.setColorFilter(new PorterDuffColorFilter(Util.getColor(context,R.color.white), PorterDuff.Mode.SRC_IN));
            holder.icon.setImageDrawable(drawable);
        }
    }

    /**
     * The list is refilled in place and the RecyclerView is not notified, so the caller must
     * trigger a refresh afterwards. Passing the very list the adapter already holds leaves it
     * empty, because clear runs before addAll.
     */
    public void setData(List<StudentAssignment> list) {
        this.assignments.clear();
        this.assignments.addAll(list);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return assignments == null ? 0 : assignments.size();
    }

    /**
     * Looks up the row's child views once per inflated layout and registers the card as the only
     * click target. Clicks are routed through the adapter's current position rather than a value
     * saved at bind time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView subject;
        private final TextView assignmentName;
        private final TextView assignedOn;
        private final ImageView attachmentIcon;
        private final TextView attachmentCount;
        private final ImageView submittedAttachmentIcon;
        private final TextView submittedAttachmentCount;
        private final View rightSideLayout;
        private final ImageView icon;
        private final TextView dateLabel;
        private final TextView date;

        public MyViewHolder(View view) {
            super(view);

            MaterialCardView cardView = view.findViewById(R.id.card_view);
            subject = view.findViewById(R.id.subject);
            assignmentName = view.findViewById(R.id.assignment_name);
            assignedOn = view.findViewById(R.id.assigned_on);
            attachmentIcon = view.findViewById(R.id.attachment_icon);
            attachmentCount = view.findViewById(R.id.assigned_attachment_count);
            submittedAttachmentIcon = view.findViewById(R.id.submitted_attachment_icon);
            submittedAttachmentCount = view.findViewById(R.id.submitted_attachment_count);
            rightSideLayout = view.findViewById(R.id.right_side_layout);
            icon = view.findViewById(R.id.icon);
            dateLabel = view.findViewById(R.id.date_label);
            date = view.findViewById(R.id.date);

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position can be NO_POSITION while the item is being removed or the layout is
            // pending. Returning early avoids indexing the list with -1.
            int pos = getAdapterPosition();

            if (pos == RecyclerView.NO_POSITION) {
                return;
            }

            onAssignmentClick(pos);
        }
    }

    /**
     * The status is compared case-insensitively against "Coming Soon". A null status goes to the
     * else branch, because equalsIgnoreCase(null) returns false.
     */
    private void onAssignmentClick(int pos) {
        StudentAssignment assignment = assignments.get(pos);
        if ("Coming Soon".equalsIgnoreCase(assignment.getStatus())) {
            new SweetAlertWarningDialog(context)
                    .setContentText("Please wait, this assignment is not published yet.")
                    .show();
        } else {
            // Navigation happens only when the host is a StudentAssignmentsActivity. In any other
            // host the click does nothing. The assignment's pk is turned into a String for the
            // detail intent.
            if (context instanceof StudentAssignmentsActivity) {
                ((StudentAssignmentsActivity) context)
                        .launchIntent(StudentAssignmentDetailActivity.getIntent(context, String.valueOf(assignment.getPk())));
            }
        }
    }
}
