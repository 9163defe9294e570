/*
 * Feeds a sticky-header list of accounts. The ArrayAdapter side builds one row per Account with
 * its name and amount, and the StickyListHeadersAdapter side builds a header showing the account
 * group name. Rows and headers are both recycled through convertView. A holder stored in the
 * view's tag means the child views are looked up only when a view is first inflated.
 */
package com.renrira.ssms.accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.accounts.model.Account;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AccountLedgerListAdapter extends ArrayAdapter<Account> implements StickyListHeadersAdapter {
    private final Context mContext;
    private LayoutInflater mInflater;

    public AccountLedgerListAdapter(Context context, List<Account> items) {
        super(context, R.layout.account_list_item, items);

         mContext = context;
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Uses the account pk as the row id. hasStableIds returning true depends on every pk being
     * unique within the list.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.account_list_item, parent, false);
            holder = new ViewHolder();
            holder.accountName = convertView.findViewById(R.id.account_name);
            holder.amount = convertView.findViewById(R.id.amount);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still carries the previous row's tag, so the position is written on every
        // bind, not only on inflation.
        holder.accountName.setTag(position);
        Account current = getItem(position);
        holder.accountName.setText(current.getName());
        holder.amount.setText(current.getAmount());

        return convertView;
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.accountGroup = convertView.findViewById(R.id.account_group_name);
            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Account current = getItem(position);
        holder.accountGroup.setText(current.getAccount_group_name());

        return convertView;
    }

    /**
     * Items with equal group names hash to the same id, which is how the sticky list decides that
     * neighbouring rows share one header.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getAccount_group_name().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView accountGroup;
    }

    private static class ViewHolder {
        private TextView accountName;
        private TextView amount;
    }
}
