/*
 * Feeds a RecyclerView with one staff member's leave requests, through a footer adapter that
 * reports when to load more. Each row shows the request's leave types as chips in a flexbox, along
 * with its status, date and reason. The constructor prefills a single Leaves object with the staff
 * member's name, department, father's name and gender. A tap copies the tapped request into that
 * object and opens LeavesDetailActivity with it as "LeaveData" and a flag of 1. Because the object
 * is shared, each tap overwrites the fields set by the previous one.
 */
package com.renrira.ssms.attendance.staff.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.LeavesDetailActivity;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.StaffLeaveRequest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.staff.model.Staff;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StaffLeaveHistoryAdapter extends AbstractRecyclerViewFooterAdapter<StaffLeaveRequest> {

    private final Staff user;
    /**
     * Holds the staff details set once in the constructor; the request fields are rewritten on
     * every tap.
     */
    private Leaves leaves = new Leaves();
    /**
     * Palette for the leave-type chips. One is picked at random per chip, so a chip's colour can
     * change each time its row is rebound.
     */
    private int[] backgrounds = {
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_lime,
            R.drawable.text_bg_pink,
            R.drawable.text_bg_brown,
            R.drawable.text_bg_teal,
            R.drawable.text_bg_grey,
            R.drawable.text_bg_orange
    };


    public StaffLeaveHistoryAdapter(Context context, RecyclerView recyclerView, List<StaffLeaveRequest> items, OnLoadMoreListener loadMoreListener, Staff user) {
        super(context, recyclerView, items, loadMoreListener);
        this.user = user;
        leaves.setStaff_name(user.getName());
        leaves.setDepartment_name(user.getDepartment());
        leaves.setFather_name(user.getFather_name());
        leaves.setGender(user.getGender());

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_history_tab_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;

        StaffLeaveRequest staffLeave = getItem(position);
        // Removes the chips left over from the row this recycled holder showed before.
        holder.flexboxLayout.removeAllViews();
        if(staffLeave.getLeave_bal() != null && staffLeave.getLeave_bal().length !=0){
            for (LeaveType leaveType : staffLeave.getLeave_bal()
            ) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.homework_subject_icon_item, holder.flexboxLayout,false);
                textView.setText(leaveType.getLeave_type_name());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,0,0);
                textView.setLayoutParams(layoutParams);
                // Math.random() is below 1, so the index runs from 0 to length - 1. With 11
                // drawables, a draw of 0.95 gives 10.45, which truncates to 10, the last entry.
                textView.setBackgroundResource(backgrounds[(int)(Math.random() * (backgrounds.length))]);
                holder.flexboxLayout.addView(textView);
            }
        }


        holder.statusView.setText(staffLeave.getLeave_status());
        holder.dateView.setText(staffLeave.getDate());
        holder.reasonView.setText(staffLeave.getReason());

    }

    /**
     * Converts a date whose day, month abbreviation and year are separated by spaces into the same
     * parts separated by hyphens. If parsing fails, it logs the error and returns an empty string.
     */
    private String getFormattedDate(String date) {
        SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat spf2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String new_date = "";
        try {
            Date newDate = spf.parse(date);
            spf = spf2;
            new_date = spf.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new_date;
    }

    private String[] getSplitArray(String string, String delimiter) {
        // String.split treats the delimiter as a regular expression. A hyphen has no special
        // meaning there, so the string is split at each literal hyphen.
        return string.split(delimiter + "");
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView dateView;
        private final TextView reasonView;
        private final TextView statusView;
        private final  FlexboxLayout flexboxLayout;

        public MyViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.date);
            reasonView = (TextView) view.findViewById(R.id.reason);
            statusView = (TextView) view.findViewById(R.id.date_status);
            flexboxLayout=(FlexboxLayout) view.findViewById(R.id.flex_box);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, which is returned while the item is being removed or
            // layout is pending; the tap is ignored then.
            int position = getAdapterPosition();
            if (position == -1)
                return;
            StaffLeaveRequest leave = getItem(position);
            // A date string containing a hyphen holds a from and a to date, while a single date
            // fills both. The status string is split the same way into a from and a to status.
            String[] dates = getSplitArray(leave.getDate(), "-");
            String[] status = getSplitArray(leave.getLeave_status(), "-");
            leaves.setFrom_date(getFormattedDate(dates[0]));
            if (dates.length > 1) {
                leaves.setTo_date(getFormattedDate(dates[1]));
            } else {
                leaves.setTo_date(getFormattedDate(dates[0]));
            }

            leaves.setFrom_status(status[0]);
            if (status.length > 1) {
                leaves.setTo_status(status[1]);
            } else {
                leaves.setTo_status(status[0]);
            }
            leaves.setPk(leave.getPk());
            leaves.setStatus(leave.getStatus());
            leaves.setReason(leave.getReason());
            leaves.setLeave_date(leave.getRequest_date());
            leaves.setLeave_bal(leave.getLeave_bal());
            leaves.setLeave_approval(leave.getLeave_approval());
            Intent intent = new Intent(context, LeavesDetailActivity.class);
            intent.putExtra("LeaveData", leaves);
            intent.putExtra("flag", 1);
            context.startActivity(intent);
        }
    }
}
