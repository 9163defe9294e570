/*
 * Binds leave requests into RecyclerView rows, with footer and load-more handling inherited from
 * AbstractRecyclerViewFooterAdapter. Each row gets a sidebar colour and icon by status, the
 * request date and reason, and a cancel action only when the request is cancellable and not
 * already cancelled. Confirming the cancel dialog hands the request to the LeaveCanceller passed
 * in at construction. The context used for drawables and dialogs is inherited from the superclass.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertConfirmationDialog;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.iface.LeaveCanceller;
import com.renrira.ssms.student.model.LeaveRequest;
import com.renrira.ssms.util.Util;

import java.util.List;

public class StudentLeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<LeaveRequest>{

    /**
     * Receives the leave request only after the user confirms the cancel dialog.
     */
    private final LeaveCanceller leaveCanceller;

    public StudentLeaveRequestAdapter(Context context, RecyclerView recyclerView, List<LeaveRequest> leaveRequests, OnLoadMoreListener loadMoreListener, final LeaveCanceller leaveCanceller) {
        super(context, recyclerView, leaveRequests, loadMoreListener);
        this.leaveCanceller = leaveCanceller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_leave_request, parent, false);
        // Views are looked up once in the MyViewHolder constructor, not on every bind.
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder abstractHolder, int position) {
        MyViewHolder holder = (MyViewHolder) abstractHolder;

        final LeaveRequest leaveRequest = getItem(position);

        // Statuses are matched ignoring case, in order; any status other than the four known ones
        // falls to the last branch and is styled like Pending.
        if (leaveRequest.getStatus().equalsIgnoreCase("Pending")) {
            holder.sidebarView.setBackgroundResource(R.color.list_lime);
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_info);
            // The icon is tinted by MULTIPLY with the matching "on" colour, so it contrasts with
            // the sidebar background.
            icon.setColorFilter(ContextCompat.getColor(context, R.color.list_lime_on_color), PorterDuff.Mode.MULTIPLY);
            holder.sidebarView.setImageDrawable(icon);
        }
        else if (leaveRequest.getStatus().equalsIgnoreCase("Approved")) {
            holder.sidebarView.setBackgroundResource(R.color.list_green);
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_check);
            icon.setColorFilter(ContextCompat.getColor(context, R.color.list_green_on_color), PorterDuff.Mode.MULTIPLY);
            holder.sidebarView.setImageDrawable(icon);
        }
        else if (leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.sidebarView.setBackgroundResource(R.color.list_orange);
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_outline_remove_circle_outline_24);
            icon.setColorFilter(ContextCompat.getColor(context, R.color.list_orange_on_color), PorterDuff.Mode.MULTIPLY);
            holder.sidebarView.setImageDrawable(icon);
        }
        else if (leaveRequest.getStatus().equalsIgnoreCase("Rejected")) {
            // Rejected takes its background and icon tint from theme attributes, while the other
            // statuses use fixed colour resources.
            holder.sidebarView.setBackgroundColor(Util.getAttributeColor(context, R.attr.colorError));
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_close_24dp);
            icon.setColorFilter(Util.getAttributeColor(context, R.attr.colorOnError), PorterDuff.Mode.MULTIPLY);
            holder.sidebarView.setImageDrawable(icon);
        }
        else {
            holder.sidebarView.setBackgroundResource(R.color.list_lime);
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_info);
            icon.setColorFilter(ContextCompat.getColor(context, R.color.list_lime_on_color), PorterDuff.Mode.MULTIPLY);
            holder.sidebarView.setImageDrawable(icon);
        }

        // The cancel action is offered only when the request is cancellable and not already
        // cancelled; the listener is set again on each bind, so it refers to this row's request.
        if (leaveRequest.isCancellable() && !leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.cancelView.setOnClickListener(view -> {
                new SweetAlertConfirmationDialog(context)
                        .setConfirmationText("Yes")
                        .setCancelText("No")
                        .showCancelButton(true)
                        .setTitleText("Cancel Leave")
                        .setContentText("Do you really want to cancel your leave ?")
                        .setConfirmClickListener(sDialog -> leaveCanceller.cancelLeave(leaveRequest))
                        .show();
            });
        }
        else {
            // Hidden explicitly because a recycled row may have shown the cancel action for
            // another request.
            holder.cancelView.setVisibility(View.GONE);
        }

        // Date and reason are shown exactly as the model provides them, with no formatting.
        holder.dateView.setText(leaveRequest.getDate());
        holder.reasonView.setText(leaveRequest.getReason());
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView cancelView;
        private final TextView dateView;
        private final TextView reasonView;
        private final ImageView sidebarView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            sidebarView = itemView.findViewById(R.id.sidebar);
            cancelView = itemView.findViewById(R.id.cancel);
            dateView = itemView.findViewById(R.id.date);
            reasonView = itemView.findViewById(R.id.reason);
        }
    }
}
