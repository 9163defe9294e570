/*
 * Renders day book vouchers in a paging RecyclerView driven by the
 * AbstractRecyclerViewFooterAdapter base, where each row holds a variable number of nested
 * line-item views. Binding writes the date and narration and shows the cancelled label for
 * cancelled vouchers. It then rebuilds the line_items container with one day_book_line_item per
 * DayBookTransactionLineItem. Suspicious vouchers get a created-on or cancelled-on badge after the
 * narration, and suspicious vouchers that are not cancelled have their line items drawn in the
 * error colour.
 */
package com.renrira.ssms.accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.DayBookTransaction;
import com.renrira.ssms.model.DayBookTransactionLineItem;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class DayBookListAdapter extends AbstractRecyclerViewFooterAdapter<DayBookTransaction> {

    public DayBookListAdapter(Context context, RecyclerView recyclerView, List<DayBookTransaction> objects, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, objects, onLoadMoreListener);
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_book_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Holds only the fixed views of a voucher row. The line items are not cached because their
     * number differs from voucher to voucher.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateView;
        private final TextView narrationView;
        private final TextView cancelledLabel;
        private final LinearLayout lineItemsView;

        public MyViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.date);
            this.narrationView = view.findViewById(R.id.narration);
            this.cancelledLabel = view.findViewById(R.id.cancelled_label);
            this.lineItemsView = view.findViewById(R.id.line_items);
        }
    }

    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        DayBookTransaction item = getItem(position);

        holder.dateView.setText(item.getVoucher_date());
        String cancelled_on = "Cancelled On: " + item.getCancelled_on();
        String created_on = "Created On:" + item.getCreated_on();
        String badge = item.isCancelled() ? cancelled_on : created_on;
        // A null narration becomes empty, and two spaces are appended only to a non-empty one so
        // that the badge stands apart. For narration "Fee" on a suspicious, uncancelled voucher
        // with created_on "X", the text is "Fee  Created On:X". A non-suspicious voucher shows
        // just "Fee  ".
        String narration = (item.getNarration() == null ? "" : item.getNarration()) + ((item.getNarration() == null || item.getNarration().isEmpty()) ? "" : "  ");
        holder.narrationView.setText(item.isSuspicious() ? narration + badge : narration);

        holder.cancelledLabel.setVisibility(item.isCancelled() ? View.VISIBLE : View.GONE);

        // The holder may be recycled from another voucher, so its old line-item views are cleared
        // first. Without this, lines from earlier bindings would pile up.
        holder.lineItemsView.removeAllViews();
        for (DayBookTransactionLineItem lineItem : item.getVli()) {

            // Inflated against the container so it gets that container's layout params, but not
            // attached here, because addView at the end of the loop attaches it.
            View view = LayoutInflater.from(context).inflate(R.layout.day_book_line_item, holder.lineItemsView, false);
            TextView account = view.findViewById(R.id.account);
            TextView debit = view.findViewById(R.id.debit);
            TextView credit = view.findViewById(R.id.credit);

            account.setText(lineItem.getAccount_name());
            debit.setText(Util.formatRupee(context, lineItem.getDebit()));
            credit.setText(Util.formatRupee(context, lineItem.getCredit()));

            account.setTextColor(Util.getColor(context, R.color.material_on_surface_emphasis_medium));
            debit.setTextColor(Util.getAttributeColor(context, R.attr.colorPrimary));
            credit.setTextColor(Util.getAttributeColor(context, R.attr.colorSuccess));

            // Default colours are set first and then overridden, so the error colour applies only
            // while the voucher is suspicious and still active. A cancelled suspicious voucher
            // keeps the normal colours.
            if (item.isSuspicious() && !item.isCancelled()) {
                int color = Util.getAttributeColor(context, R.attr.colorError);
                account.setTextColor(color);
                debit.setTextColor(color);
                credit.setTextColor(color);
            }

            holder.lineItemsView.addView(view);
        }
    }


}
