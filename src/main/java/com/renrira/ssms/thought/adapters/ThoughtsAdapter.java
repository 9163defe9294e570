/*
 * Shows thought entries in a RecyclerView through the footer-adapter base class, which receives
 * the list and the load-more listener. Each card shows the thought text, an optional author line
 * and a social-style date. Its edit and remove buttons call back into the hosting
 * ThoughtsListActivity. Click listeners are attached once, when the holder is created, and resolve
 * the row position at click time. The handlers therefore act on whatever item currently sits at
 * that position, not on the item that was first bound. Removal goes through a confirmation dialog
 * before the activity's delete runs.
 */
package com.renrira.ssms.thought.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertConfirmationDialog;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.thought.ThoughtsListActivity;
import com.renrira.ssms.thought.model.Thought;
import com.renrira.ssms.util.DateUtil;

import java.util.Date;
import java.util.List;

public class ThoughtsAdapter extends AbstractRecyclerViewFooterAdapter<Thought> {

    /**
     * Holds no state of its own; the context, list and load-more listener are all handed to the
     * base class, which owns them.
     */
    public ThoughtsAdapter(Context context, RecyclerView recyclerView, List<Thought> thoughts, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, thoughts, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thoughts_content, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        Thought currentItem = getItem(position);
        viewHolder.thoughtContent.setText(currentItem.getThought());
        // The author line is shown only for a non-null, non-blank value; otherwise it is set to ""
        // so a recycled holder does not keep the previous row's author.
        if ((currentItem.getThought_by() != null) && !(currentItem.getThought_by().trim().equals("")))
            viewHolder.thoughtBy.setText(String.format("By :  %s", currentItem.getThought_by()));
        else
            viewHolder.thoughtBy.setText("");

        // The date field holds epoch milliseconds as a string; a non-numeric value makes parseLong
        // throw NumberFormatException during binding.
        long thoughtDateVal = Long.parseLong(currentItem.getDate());
        String thoughtDate = DateUtil.socialDateFormat(new Date(thoughtDateVal), false, false);
        viewHolder.thoughtDate.setText(thoughtDate);
    }

    private void editThought(int position) {
        // NO_POSITION is reported when the holder's row has been removed or is awaiting layout;
        // returning early keeps getItem from being called with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // context must be a ThoughtsListActivity, otherwise the cast on the next line throws
        // ClassCastException.
        Thought thought = getItem(position);
        ((ThoughtsListActivity) context).editThought(thought.getThought(), thought.getThought_by(), thought.getPk());
    }

    private void removeThought(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Thought thought = getItem(position);
        SweetAlertConfirmationDialog confirmationDialog = new SweetAlertConfirmationDialog(context);
        confirmationDialog.setContentText("Are you sure you want to delete this thought ?");
        confirmationDialog.setConfirmationText("Delete");
        confirmationDialog.showCancelButton(true);
        // The thought is captured when the dialog is built, so confirming deletes that pk even if
        // the list shifts while the dialog is open; cancelling does nothing.
        confirmationDialog.setConfirmClickListener(dialog -> ((ThoughtsListActivity) context).deleteThought(thought.getPk()));
        confirmationDialog.show();

    }

    /**
     * Non-static, so its click lambdas can call the adapter's private editThought and
     * removeThought.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView thoughtContent, thoughtBy, thoughtDate;
        View removeThoughtBtn, editThoughtBtn;

        public MyViewHolder(View view) {
            super(view);
            thoughtContent = view.findViewById(R.id.thought_value);
            thoughtBy = view.findViewById(R.id.thought_by);
            thoughtDate = view.findViewById(R.id.thought_date);
            removeThoughtBtn = view.findViewById(R.id.remove_address_button);
            editThoughtBtn = view.findViewById(R.id.edit_address_button);
            cardView = view.findViewById(R.id.card_view);
            // getAdapterPosition is read when the click happens rather than when the holder is
            // bound, so a row that moved after binding still maps to its current item.
            removeThoughtBtn.setOnClickListener(view1 -> removeThought(getAdapterPosition()));
            editThoughtBtn.setOnClickListener(view12 -> editThought(getAdapterPosition()));
        }
    }
}
