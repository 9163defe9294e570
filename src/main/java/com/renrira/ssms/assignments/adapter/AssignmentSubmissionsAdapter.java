/*
 * Lists the students of one assignment in a RecyclerView with their submission state. Each row
 * shows a photo, name, class and father's name, the submit time or "Not Submitted", the number of
 * attached files and a checked marker. Tapping the card opens SubmittedAssignmentDetailActivity
 * for that student and assignment, and tapping the mobile view asks before opening the dialer. The
 * holder's listeners find the student with getAdapterPosition at click time rather than keeping it
 * from bind time, so they follow the list as it changes.
 */
package com.renrira.ssms.assignments.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertDialog;
import com.renrira.ssms.assignments.SubmittedAssignmentDetailActivity;
import com.renrira.ssms.assignments.model.SubmissionsModel.AssignmentStudent;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class AssignmentSubmissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Held by reference; setData clears and refills this same list, so the caller's list changes
     * with it.
     */
    private final List<AssignmentStudent> assignmentStudents;

    public AssignmentSubmissionsAdapter(Context context, List<AssignmentStudent> assignmentStudents) {
        this.context = context;
        this.assignmentStudents = assignmentStudents;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_submissions_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        AssignmentStudent student = assignmentStudents.get(position);

        // The later load(student.getImage()) replaces the empty model, so default_student shows
        // until the student's photo loads.
        Glide.with(context.getApplicationContext())
                .load("")
                .placeholder(R.drawable.default_student)
                .load(student.getImage())
                .into(myViewHolder.studentImageView);

        myViewHolder.studentNameView.setText(student.getName());
        // This view shows class and father's name joined by " | ", while the class alone goes to
        // the section view.
        myViewHolder.fatherNameView.setText(String.format("%s | %s", student.getClass_name(), student.getFather_name()));

        myViewHolder.sectionView.setText(student.getClass_name());

        // Millisecond time; 0 or less means not submitted.
        long submittedOn = student.getSubmitted_on();
        if (submittedOn > 0) {
            Calendar submittedCalendar = Calendar.getInstance();
            submittedCalendar.setTimeInMillis(submittedOn);

            String date = Util.formatDate(submittedCalendar.getTime(), "dd MMM");
            String time = Util.formatDate(submittedCalendar.getTime(), "hh:mm a");

            myViewHolder.submittedAtLabel.setVisibility(View.VISIBLE);
            myViewHolder.submittedAt.setText(String.format("%s | %s", date, time));
            myViewHolder.submittedAt.setTextColor(Util.getColor(context, R.color.material_grey_700));

            // The count badge only appears for a submission that has at least one file.
            if (student.getSubmitted_attachment_count() > 0) {
                myViewHolder.submittedAttachmentCountView.setText(String.valueOf(student.getSubmitted_attachment_count()));
                myViewHolder.attachmentCountLayout.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.attachmentCountLayout.setVisibility(View.GONE);
            }
        } else {
            // Each branch sets every view's visibility and text because holders are reused;
            // without that, a submitted row's time and badge would show on a row not yet
            // submitted.
            myViewHolder.attachmentCountLayout.setVisibility(View.GONE);

            myViewHolder.submittedAtLabel.setVisibility(View.GONE);
            myViewHolder.submittedAt.setText("Not Submitted");
            myViewHolder.submittedAt.setTextColor(Util.getColor(context, R.color.material_red_700));
        }

        // Set both ways for the same reuse reason, so a checked marker never carries over to
        // another student.
        if (student.isChecked()) {
            myViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            myViewHolder.checkedLabel.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.checkedIcon.setVisibility(View.GONE);
            myViewHolder.checkedLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of a crash.
        return assignmentStudents == null ? 0 : assignmentStudents.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView studentNameView;
        private final TextView fatherNameView;
        private final TextView sectionView;
        private final ImageView studentImageView;
        private final View submittedAtLabel;
        private final TextView submittedAt;
        private final View attachmentCountLayout;
        private final TextView submittedAttachmentCountView;
        private final View checkedIcon;
        private final View checkedLabel;

        public MyViewHolder(View itemView) {
            super(itemView);

            studentNameView = itemView.findViewById(R.id.student_name);
            fatherNameView = itemView.findViewById(R.id.father_name);
            sectionView = itemView.findViewById(R.id.section);
            studentImageView = itemView.findViewById(R.id.image);

            // Kept only as a local because it needs a click listener and nothing else.
            View mobile = itemView.findViewById(R.id.mobile);

            submittedAtLabel = itemView.findViewById(R.id.submitted_at_label);

            submittedAt = itemView.findViewById(R.id.submitted_at);

            attachmentCountLayout = itemView.findViewById(R.id.attachment_count_layout);

            submittedAttachmentCountView = itemView.findViewById(R.id.submitted_attachment_count);

            checkedIcon = itemView.findViewById(R.id.checked_icon);

            checkedLabel = itemView.findViewById(R.id.checked_label);

            View cardView = itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(v -> {
                // The adapter position can be NO_POSITION while the item is being removed or the
                // list relaid out, so such clicks are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) showAssignmentDetail(position);
            });
            mobile.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) makeCall(position);
            });
        }
    }

    private void makeCall(int position) {

        AssignmentStudent student = assignmentStudents.get(position);

        // A null or empty number does nothing and shows no dialog.
        if (student.getMobile() != null && student.getMobile().length() > 0) {
            new SweetAlertDialog(context).setContentText("Make call to " + student.getName() + " ?").setConfirmClickListener(dialog -> {
                String url = "tel:" + student.getMobile();
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(callIntent);
                dialog.dismiss();
            })
                    .setCustomImage(R.drawable.ic_call_cyan_24dp)
                    .showCancelButton(true).show();
        }
    }

    private void showAssignmentDetail(int position) {
        AssignmentStudent student = assignmentStudents.get(position);
        Intent intent = new Intent(context, SubmittedAssignmentDetailActivity.class);
        // The detail screen gets both keys so it can load this student's submission for this
        // assignment.
        intent.putExtra("student_pk", student.getStudent_pk());
        intent.putExtra("assignment_pk", student.getAssignment_pk());
        context.startActivity(intent);
    }

    /**
     * Refills the same list, then redraws every row since changes are not tracked one by one.
     */
    public void setData(List<AssignmentStudent> assignmentStudents) {
        this.assignmentStudents.clear();
        this.assignmentStudents.addAll(assignmentStudents);
        notifyDataSetChanged();
    }
}
