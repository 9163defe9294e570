package com.renrira.ssms.accounts.adapters;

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
    private String groupBy;
    private JsonObject aggregates;

    public PaymentsListAdapter(Context context, List<PaymentDetail> items, String groupBy) {
        super(context, R.layout.payment_item, items);

        mContext = context;
        this.groupBy = groupBy;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PaymentDetail item = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.payment_item, parent, false);
            holder = new ViewHolder();
            holder.accountView = convertView.findViewById(R.id.account);
            holder.narrationView = convertView.findViewById(R.id.narration);
            holder.effectedAccountsView = convertView.findViewById(R.id.effected_accounts);
            holder.amountView = convertView.findViewById(R.id.amount);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountView.setText(item.getAccount());
        holder.effectedAccountsView.setText(item.getEffected_accounts());
        holder.narrationView.setText(item.getNarration());
        holder.amountView.setText(Util.formatRupee(mContext, item.getAmount()));

        return convertView;
    }

    public void setAggregates(JsonObject aggregates) {
        this.aggregates = aggregates;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.payment_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.groupLabelView = convertView.findViewById(R.id.group_label);
            holder.groupValueView = convertView.findViewById(R.id.group);
            holder.aggregateView = convertView.findViewById(R.id.aggregate);
            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        PaymentDetail current = getItem(position);

        holder.groupValueView.setTag(position);

        String aggregateInfoKey = "";
        if ("Account".equalsIgnoreCase(groupBy)) {
            holder.groupLabelView.setText("Account");
            holder.groupValueView.setText(current.getAccount());
            aggregateInfoKey = current.getAccount();
        } else {
            holder.groupLabelView.setText("Date");
            holder.groupValueView.setText(current.getDate());
            aggregateInfoKey = current.getDate();
        }

        if (aggregates != null) {
            if (aggregates.has(aggregateInfoKey)) {
                holder.aggregateView.setText(Util.formatRupee(mContext, aggregates.get(aggregateInfoKey).getAsString()));
            } else {
                holder.aggregateView.setText(Util.formatRupee(mContext, 0));
            }


        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String id;
        if ("Account".equalsIgnoreCase(groupBy)) {
            id = getItem(position).getAccount();
        } else {
            id = getItem(position).getDate();
        }

        return id.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    private static class HeaderViewHolder {
        TextView groupLabelView;
        TextView groupValueView;
        TextView aggregateView;
    }

    private static class ViewHolder {
        TextView accountView;
        TextView narrationView;
        TextView effectedAccountsView;
        TextView amountView;
    }
}
