/*
 * Builds the rows and sticky section headers for a list of student leave requests, grouping rows
 * by class name. getView fills each recycled row from a LeaveRequest: the date range, the student
 * name, a status icon tinted per status, and the reason. It also wires the row's click back to the
 * hosting LeaveRequestActivity. The flag passed at construction switches between two modes. On the
 * history tab, headers collapse to empty views and the class name moves into the row text.
 * Otherwise, getHeaderId groups consecutive rows under a class-name header built by getHeaderView.
 */
package com.renrira.ssms.attendance.student.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.color.MaterialColors;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.LeaveRequestActivity;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.util.Util;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LeaveRequestAdapter extends ArrayAdapter<LeaveRequest> implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Compared with LeaveRequestActivity.FLAG_HISTORY_TAB in both getView and getHeaderView, so it
     * decides both the row text and whether headers are shown.
     */
    private final int flag;

    /**
     * ArrayAdapter receives no list here, so the adapter starts empty and items arrive through its
     * add methods. Row clicks cast this context to LeaveRequestActivity, so it must be one.
     */
    public LeaveRequestAdapter(Context context, int flag) {
        super(context, R.layout.leave_request_item);
        mContext = context;
        this.flag = flag;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * ArrayAdapter's implementation returns the position itself, so IDs follow list order rather
     * than the request.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated. A recycled row reuses the
        // ViewHolder kept in its tag, so every field below must be reset on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_request_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.fromToDate = convertView.findViewById(R.id.leave_from_to_date);
            viewHolder.studentName = convertView.findViewById(R.id.leave_student_name);
            viewHolder.icon = convertView.findViewById(R.id.leave_icon);
            viewHolder.reason = convertView.findViewById(R.id.leave_reason_text);
            viewHolder.leave_layout = convertView.findViewById(R.id.leave_relative_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LeaveRequest leaveRequest = getItem(position);
        viewHolder.fromToDate.setText(String.format("%s  to  %s", leaveRequest.getFrom_date(), leaveRequest.getTo_date()));
        if (flag == LeaveRequestActivity.FLAG_HISTORY_TAB) {
            viewHolder.studentName.setText(String.format("%s (%s)", leaveRequest.getStudent_name(), leaveRequest.getClass_name()));
        } else {
            viewHolder.studentName.setText(leaveRequest.getStudent_name());
        }
        viewHolder.studentName.setTypeface(viewHolder.studentName.getTypeface(), Typeface.BOLD);
        // The status is trimmed first, so " Pending " still matches. A value outside these four
        // cases leaves the icon unchanged.
        switch (leaveRequest.getStatus().trim()) {
            case "Approved":
                Drawable draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_check);
                // MaterialColors falls back to black when the theme does not resolve colorSuccess.
                setDrawableTint(draw, MaterialColors.getColor(parent.getContext(), R.attr.colorSuccess, Color.BLACK));
                viewHolder.icon.setImageDrawable(draw);
                break;
            case "Pending":
                draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_info);
                setDrawableTint(draw, Util.getColor(mContext, R.color.list_yellow));
                viewHolder.icon.setImageDrawable(draw);
                break;
            case "Rejected":
                draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_close_24dp);
                setDrawableTint(draw, Util.getAttributeColor(mContext, R.attr.colorError));
                viewHolder.icon.setImageDrawable(draw);
                break;
            case "Cancelled":
                draw = AppCompatResources.getDrawable(mContext, R.drawable.ic_outline_remove_circle_outline_24);
                setDrawableTint(draw, Util.getAttributeColor(mContext, R.attr.colorError));
                viewHolder.icon.setImageDrawable(draw);
                break;
        }
        // A blank reason still sets empty text, so a recycled row does not show the previous row's
        // reason.
        if (!leaveRequest.getReason().isEmpty()) {
            viewHolder.reason.setText(leaveRequest.getReason());
            viewHolder.reason.setTypeface(viewHolder.reason.getTypeface(), Typeface.BOLD);
        } else {
            viewHolder.reason.setText("");
        }

        // The listener is re-set on every bind so it captures this row's request and flag, not
        // those of the row the view was recycled from.
        viewHolder.leave_layout.setOnClickListener(view -> ((LeaveRequestActivity) mContext).leaveRequestDetail(leaveRequest, flag));

        return convertView;
    }

    /**
     * Applies the colour through DrawableCompat, which handles tinting on older API levels as well
     * as newer ones.
     */
    private void setDrawableTint(@Nullable Drawable draw, @ColorInt int defaultColor) {
        Drawable wrappedDrawable = DrawableCompat.wrap(draw);
        DrawableCompat.setTint(wrappedDrawable, defaultColor);
    }

    @NonNull
    @Override
    public View getHeaderView(int position, View convertView, @NonNull ViewGroup parent) {
        // The history tab shows no grouping. It returns an empty View, reusing a recycled one when
        // offered, so no class header is drawn.
        if (flag == LeaveRequestActivity.FLAG_HISTORY_TAB) {
            if (convertView != null) {
                return convertView;
            } else {
                return new View(parent.getContext());
            }
        }
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_request_list_header, parent, false);
            holder.ClassName = convertView.findViewById(R.id.leave_class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        LeaveRequest leaveRequest = getItem(position);
        holder.ClassName.setText(leaveRequest.getClass_name());
        return convertView;
    }

    /**
     * Consecutive rows whose class names hash equally share one sticky header. A class therefore
     * appears under a single header only if the list is ordered by class.
     */
    @Override
    public long getHeaderId(int position) {
        LeaveRequest leaveRequest = getItem(position);
        return leaveRequest.getClass_name().hashCode();
    }

    private static class HeaderViewHolder {
        public TextView ClassName;
    }

    private static class ViewHolder {
        public TextView fromToDate;
        public TextView studentName;
        public TextView reason;
        public ImageView icon;
        public RelativeLayout leave_layout;
    }

}
