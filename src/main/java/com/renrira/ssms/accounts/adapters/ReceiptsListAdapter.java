/*
 * Binds receipt rows into a list with sticky headers, where each row shows the account, the
 * affected accounts, the narration and a rupee-formatted amount. Rows are grouped by account when
 * groupBy equals "Account" in any letter case, and by date otherwise. getHeaderId and
 * getHeaderView derive the same key from an item, so consecutive rows that share it sit under one
 * header. That header shows a group total looked up by the key in the aggregates object, which
 * callers set through setAggregates. Row views and header views are both recycled, each caching
 * its TextViews in a holder kept as the view's tag.
 */
package com.renrira.ssms.accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.model.ReceiptDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ReceiptsListAdapter extends ArrayAdapter<ReceiptDetail> implements StickyListHeadersAdapter {
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * "Account", in any letter case, selects account grouping; any other value, null included,
     * groups by date. setGroupBy does not redraw anything, so headers already shown keep their old
     * labels until they are bound again.
     */
    private String groupBy;
    /**
     * Maps a header key (an account name or a date) to that group's total. While it is null,
     * getHeaderView leaves the aggregate text untouched, so a recycled header keeps whatever total
     * it last showed.
     */
    private JsonObject aggregates;


    public ReceiptsListAdapter(Context context, List<ReceiptDetail> objects, String groupBy) {

        super(context, R.layout.payment_item, objects);
        this.mContext = context;
        this.groupBy = groupBy;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The receipt's pk serves as the row id; because hasStableIds returns true, each pk should
        // be unique within the list.
        return getItem(position).getPk();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ReceiptDetail receipt = getItem(position);

        View rowView = convertView;
        // Children are looked up only when a view is first inflated; a recycled view gets its
        // holder back from the tag, which avoids repeated findViewById calls.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.payment_item, parent, false);

            holder = new ViewHolder();
            holder.accountView = rowView.findViewById(R.id.account);
            holder.narrationView = rowView.findViewById(R.id.narration);
            holder.effectedAccountsView = rowView.findViewById(R.id.effected_accounts);
            holder.amountView = rowView.findViewById(R.id.amount);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.accountView.setText(receipt.getAccount());
        holder.effectedAccountsView.setText(receipt.getEffected_accounts());
        holder.narrationView.setText(receipt.getNarration());
        // The amount is stored as a String and is passed to formatRupee without any parsing here.
        holder.amountView.setText(Util.formatRupee(this.mContext, receipt.getAmount()));

        return rowView;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    @Override
    public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
        final HeaderViewHolder holder;
        final View v;

        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.payment_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.groupLabelView = v.findViewById(R.id.group_label);
            holder.groupValueView = v.findViewById(R.id.group);
            holder.aggregateView = v.findViewById(R.id.aggregate);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (HeaderViewHolder) v.getTag();
        }

        final ReceiptDetail item = getItem(position);
        holder.groupValueView.setTag(position);
        String headerKey;
        // This branch must pick the same key as getHeaderId; otherwise a header's label and value
        // would not match the group it heads.
        if ("Account".equalsIgnoreCase(this.groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(item.getAccount());
            headerKey = item.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(item.getDate());
            headerKey = item.getDate();
        }

        // For example, with groupBy "Account", an item account "Cash" and aggregates
        // {"Cash":"1500"}, the header shows 1500 formatted as rupees. A key that is missing from
        // aggregates shows a formatted zero instead.
        if (this.aggregates != null) {
            if (this.aggregates.has(headerKey)) {
                holder.aggregateView.setText(Util.formatRupee(this.mContext, this.aggregates.get(headerKey).getAsString()));
            } else {
                holder.aggregateView.setText(Util.formatRupee(this.mContext, Integer.valueOf(0)));
            }
        }

        return v;
    }

    @Override
    public long getHeaderId(int position) {
        String header;
        if ("Account".equalsIgnoreCase(this.groupBy)) {
            header = getItem(position).getAccount();
        } else {
            header = getItem(position).getDate();
        }

        // Equal keys give equal ids, so adjacent rows with the same account or the same date fall
        // under one header.
        return header.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        TextView accountView;
        TextView amountView;
        TextView narrationView;
        TextView effectedAccountsView;
    }

    private static class HeaderViewHolder {
        TextView groupLabelView;
        TextView groupValueView;
        TextView aggregateView;
    }
}
