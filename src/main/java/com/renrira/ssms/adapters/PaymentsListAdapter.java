/*
 * Shows PaymentDetail rows in a sticky-header list. Each row shows account, narration, affected
 * accounts and a rupee amount. Rows are grouped under headers by account when groupBy equals
 * "Account", ignoring case, and by date otherwise. Each header shows its group's total, taken from
 * the aggregates JSON by the same group value. getHeaderId and getHeaderView must choose the same
 * key, so equal keys share a header. setGroupBy and setAggregates only change stored state, which
 * shows on the next header bind.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.accounts.model.PaymentDetail;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PaymentsListAdapter extends ArrayAdapter<PaymentDetail> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;
    private JsonObject aggregates;
    private String groupBy;

    public PaymentsListAdapter(Context context, List<PaymentDetail> paymentDetails, String groupBy) {
        super(context, R.layout.payment_item, paymentDetails);
        mContext = context;
        this.groupBy = groupBy;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // The item's pk is the row id. With hasStableIds returning true, each pk must be unique
        // and stay with its item.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        PaymentDetail item = getItem(position);

        // A new row view is inflated only when none is recycled. Its ViewHolder is stored as the
        // view's tag so later binds skip the findViewById lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.payment_item, parent, false);
            holder = new ViewHolder();
            holder.accountView = (TextView) view.findViewById(R.id.account);
            holder.narrationView = (TextView) view.findViewById(R.id.narration);
            holder.effectedAccountsView = (TextView) view.findViewById(R.id.effected_accounts);
            holder.amountView = (TextView) view.findViewById(R.id.amount);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.accountView.setText(item.getAccount());
        holder.effectedAccountsView.setText(item.getEffected_accounts());
        holder.narrationView.setText(item.getNarration());
        holder.amountView.setText(Util.formatRupee(mContext, item.getAmount()));

        return view;
    }

    private static class ViewHolder {
        TextView accountView;
        TextView narrationView;
        TextView effectedAccountsView;
        TextView amountView;
    }

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.payment_item_header, parent, false);
            holder = new HeaderViewHolder();

            holder.groupLabelView = (TextView) view.findViewById(R.id.group_label);
            holder.groupValueView = (TextView) view.findViewById(R.id.group);
            holder.aggregateView = (TextView) view.findViewById(R.id.aggregate);

            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        PaymentDetail item = getItem(position);
        // The header's group value view is tagged with the position it was bound for.
        holder.groupValueView.setTag(position);
        String key;

        // Any groupBy other than "Account", in any case and including null, groups by date.
        if ("Account".equalsIgnoreCase(groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(item.getAccount());
            key = item.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(item.getDate());
            key = item.getDate();
        }

        // When aggregates is null the total text is not touched, so a recycled header keeps its
        // old total. For example, with {"Cash":"1500"} a "Cash" header shows 1500 in rupees, and a
        // missing key shows 0.
        if (aggregates != null) {
            if (aggregates.has(key)) {
                holder.aggregateView.setText(Util.formatRupee(mContext, aggregates.get(key).getAsString()));
            } else {
                holder.aggregateView.setText(Util.formatRupee(mContext, 0));
            }
        }

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hash of the same account or date value getHeaderView uses as its
        // key, so neighbouring rows with equal values share one sticky header.
        return ("Account".equalsIgnoreCase(groupBy) ? getItem(position).getAccount() : getItem(position).getDate()).hashCode();
    }

    private static class HeaderViewHolder {
        TextView groupLabelView;
        TextView groupValueView;
        TextView aggregateView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the item pks from getItemId, which must be unique and unchanging for this to
        // hold.
        return true;
    }
}
