/*
 * Binds a list of receipt line items to RecyclerView rows. Each holder inflates one row and caches
 * its three text views, and onBindViewHolder fills them from the item at the given position.
 */
package com.renrira.ssms.fees.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.fees.model.FeeReceiptLineItem;
import com.renrira.ssms.util.Util;

import java.util.List;

/**
 * The fee heads of one receipt on the receipt detail screen: the head, the period it was due
 * for (none for an extra head) and the amount paid for it.
 */
public class FeeReceiptHeadsAdapter extends RecyclerView.Adapter<FeeReceiptHeadsAdapter.HeadViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so no bind ever reads it.
     */
    private final List<FeeReceiptLineItem> heads;

    public FeeReceiptHeadsAdapter(List<FeeReceiptLineItem> heads) {
        this.heads = heads;
    }

    @NonNull
    @Override
    public HeadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_receipt_list_item, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadViewHolder holder, int position) {
        FeeReceiptLineItem item = heads.get(position);
        holder.headView.setText(item.getHead());
        // An extra head gets an empty period text rather than none, because a recycled holder may
        // still show the previous item's "Due:" text.
        if (item.isExtra()) {
            holder.periodView.setText("");
        } else {
            holder.periodView.setText(String.format("Due: %s", item.getPeriod()));
        }
        holder.amountView.setText(Util.formatRupee(holder.itemView.getContext(), item.getAmount()));
    }

    @Override
    public int getItemCount() {
        return heads == null ? 0 : heads.size();
    }

    /**
     * Finds the three views once per inflated row, so binding does not search the view tree each
     * time.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        private final TextView headView;
        private final TextView periodView;
        private final TextView amountView;

        HeadViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.fee_head);
            periodView = itemView.findViewById(R.id.fee_head_period);
            amountView = itemView.findViewById(R.id.fee_head_amount);
        }
    }
}
