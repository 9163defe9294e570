/*
 * Shows trial-balance account groups in a RecyclerView that pages its data; the footer and
 * load-more handling come from AbstractRecyclerViewFooterAdapter, which also supplies getItem and
 * context. Each row shows the group name and its rupee-formatted credit and debit. Tapping a row
 * opens TrialBalanceActivity for that group, passing its pk, name and type together with the from
 * and to dates this adapter was built with. The drill-down therefore always covers the same period
 * as the current list.
 */
package com.renrira.ssms.accounts.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.accounts.TrialBalanceActivity;
import com.renrira.ssms.accounts.model.AccountGroup;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class TrialBalanceGroupDetailAdapter extends AbstractRecyclerViewFooterAdapter<AccountGroup> {

    /**
     * The period bounds are fixed at construction and forwarded unchanged with every click.
     */
    private final String fromDate;
    private final String toDate;


    public TrialBalanceGroupDetailAdapter(Context context, RecyclerView recyclerView, List<AccountGroup> groups, OnLoadMoreListener listener, String fromDate, String toDate) {
        super(context, recyclerView, groups, listener);
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_group_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        AccountGroup group = this.getItem(position);

        // String.valueOf turns a null name into the text "null" rather than throwing.
        viewHolder.accountName.setText(String.valueOf(group.getName()));
        viewHolder.credit.setText(Util.formatRupee(this.context, group.getCredit()));
        viewHolder.debit.setText(Util.formatRupee(this.context, group.getDebit()));
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView accountName;
        TextView credit;
        TextView debit;

        public MyViewHolder(View view) {
            super(view);
            this.accountName = view.findViewById(R.id.account_name);
            this.credit = view.findViewById(R.id.credit);
            this.debit = view.findViewById(R.id.debit);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While an item is being removed or a layout is still pending, the position can be
            // NO_POSITION, and looking it up would fail, so such clicks are ignored.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            AccountGroup accountGroup = getItem(adapterPosition);

            // The group's identity and the list's period travel as extras, so the next screen can
            // show this group's breakdown for the same dates.
            Intent intent = new Intent(context, TrialBalanceActivity.class);
            intent.putExtra("pk", accountGroup.getPk());
            intent.putExtra("from_date", fromDate);
            intent.putExtra("to_date", toDate);
            intent.putExtra("title", accountGroup.getName());
            intent.putExtra("type", accountGroup.getType());

            context.startActivity(intent);
        }
    }

}
