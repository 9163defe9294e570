/*
 * A RecyclerView adapter that lists per-class attendance summaries for one date. A card shows
 * present, absent and leave counts when attendance was taken. Otherwise it shows a status line,
 * holiday or not taken. The action button's label and icon depend on the editable flag. Tapping
 * the action opens SectionAttendanceActivity for that section and forwards the date and the flags
 * given at construction. It is started for result from ClassAttendanceActivity with request code
 * 1, so the context must be that activity. Holidays never open it.
 */
package com.renrira.ssms.attendance.student.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.ClassAttendanceActivity;
import com.renrira.ssms.attendance.student.SectionAttendanceActivity;
import com.renrira.ssms.model.ClassAttendance;
import com.renrira.ssms.util.Util;

public class ClassAttendanceAdapter extends RecyclerView.Adapter<ClassAttendanceAdapter.MyViewHolder> {

    private final ClassAttendance[] attendances;
    private final String date;
    private final Context context;
    /**
     * Decides whether the action reads Take/Change or View, and is forwarded to the section
     * screen.
     */
    private final boolean editable;
    /**
     * This flag, sendNotification and showRegFirst are not used for display and are only passed on
     * as extras.
     */
    private final boolean sendSMS;
    private final boolean sendNotification;
    private final boolean showRegFirst;

    public ClassAttendanceAdapter(Context context, ClassAttendance[] attendances, String date,
                                  boolean editable, boolean sendSMS, boolean sendNotification, boolean showRegFirst) {
        this.context = context;
        this.attendances = attendances;
        this.date = date;
        this.editable = editable;
        this.sendSMS = sendSMS;
        this.sendNotification = sendNotification;
        this.showRegFirst = showRegFirst;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_attendance_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ClassAttendance attendance = attendances[position];

        // Every view is given a visibility in each branch, because holders are recycled across
        // taken, untaken and holiday cards.
        if (attendance.isAttendance_taken()) {
            holder.presentView.setVisibility(View.VISIBLE);
            holder.absentView.setVisibility(View.VISIBLE);
            holder.leaveView.setVisibility(View.VISIBLE);
            // Shown again here because an untaken or holiday card may have hidden the action on
            // this recycled holder.
            holder.attendanceActionView.setVisibility(View.VISIBLE);

            holder.presentCountView.setText(attendance.getPresent_count());
            holder.absentCountView.setText(attendance.getAbsent_count());
            holder.leaveCountView.setText(attendance.getLeave_count());

            if (editable) {
                Drawable editDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_edit);
                holder.iconView.setImageDrawable(editDrawable);
                holder.attendanceLabelView.setText("Change Attendance");
            } else {
                // Read-only cards show only the label, without an icon.
                holder.iconView.setVisibility(View.GONE);
                holder.attendanceLabelView.setText("View Attendance");
            }

            holder.attendanceStatus.setVisibility(View.GONE);
        } else {
            holder.presentView.setVisibility(View.GONE);
            holder.absentView.setVisibility(View.GONE);
            holder.leaveView.setVisibility(View.GONE);

            // Untaken attendance can be started only when editable; otherwise the action is
            // hidden.
            if (editable) {
                Drawable takeDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_access_time_black_24dp);
                holder.iconView.setImageDrawable(takeDrawable);
                holder.attendanceLabelView.setText("Take Attendance");
                holder.attendanceActionView.setVisibility(View.VISIBLE);
            } else {
                holder.attendanceActionView.setVisibility(View.GONE);
            }

            holder.attendanceStatus.setVisibility(View.VISIBLE);
            // A holiday hides the action even when editable, in line with takeOrChangeAttendance,
            // which ignores holidays.
            if (attendance.isHoliday()) {
                holder.attendanceStatus.setText("it's holiday");
                holder.attendanceStatus.setTextColor(Util.getColor(context, R.color.material_blue_900));
                holder.attendanceActionView.setVisibility(View.GONE);
            } else {
                holder.attendanceStatus.setText("attendance not taken");
                holder.attendanceStatus.setTextColor(Util.getColor(context, R.color.material_red_900));
            }
        }

        String teacherName = attendance.getTeacher_name();
        // A null or empty name hides the line, so recycled holders do not keep a previous
        // incharge.
        if (!TextUtils.isEmpty(teacherName)) {
            holder.teacherName.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder("Incharge: " + teacherName);
            // Indices 0 to 10 cover exactly "Incharge: " (ten characters), so only the label is
            // bold.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.teacherName.setText(builder);
        } else {
            holder.teacherName.setVisibility(View.GONE);
        }

        holder.classNameView.setText(attendance.getClass_name());
        holder.studentCountView.setText(String.format("%s students", attendance.getStudent_count()));
        holder.percentageView.setText(attendance.getAvailability_per());

    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return attendances == null ? 0 : attendances.length;
    }

    /**
     * Opens the section screen for the card at position. Holidays are skipped silently, and the
     * result comes back to ClassAttendanceActivity under request code 1.
     */
    private void takeOrChangeAttendance(int position) {
        ClassAttendance attendance = attendances[position];

        if (!attendance.isHoliday()) {
            Intent intent = new Intent(context, SectionAttendanceActivity.class);
            intent.putExtra("section_pk", attendance.getSection_pk());
            intent.putExtra("date", date);
            intent.putExtra("class", attendance.getClass_name());
            intent.putExtra("editable", editable);
            intent.putExtra("send_sms", sendSMS);
            intent.putExtra("send_notification", sendNotification);
            intent.putExtra("show_reg_no_first", showRegFirst);

            ((ClassAttendanceActivity)context).startActivityForResult(intent, 1);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView classNameView;
        TextView studentCountView;

        TextView presentCountView;
        View presentView;
        TextView absentCountView;
        View absentView;
        TextView leaveCountView;
        View leaveView;

        TextView percentageView;
        ImageView iconView;
        TextView attendanceLabelView;
        View attendanceActionView;
        TextView attendanceStatus;
        TextView teacherName;

        MyViewHolder(View view) {
            super(view);

            classNameView = view.findViewById(R.id.class_name);
            studentCountView = view.findViewById(R.id.student_count);

            presentCountView = view.findViewById(R.id.present_count);
            presentView = view.findViewById(R.id.present_view);
            absentCountView = view.findViewById(R.id.absent_count);
            absentView = view.findViewById(R.id.absent_view);
            leaveCountView = view.findViewById(R.id.leave_count);
            leaveView = view.findViewById(R.id.leave_view);

            percentageView = view.findViewById(R.id.availability_per);

            iconView = view.findViewById(R.id.icon);
            attendanceLabelView = view.findViewById(R.id.attendance_label);
            attendanceActionView = view.findViewById(R.id.attendance_action);
            attendanceStatus = view.findViewById(R.id.attendance_status);

            teacherName = view.findViewById(R.id.teacher_name);

            // Only the action area reacts to taps, not the whole card.
            attendanceActionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder that is being removed or not yet laid out reports NO_POSITION, and indexing
            // the array with it would fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            takeOrChangeAttendance(position);
        }
    }

}
