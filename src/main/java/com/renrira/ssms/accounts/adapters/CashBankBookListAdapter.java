/*
 * Renders cash and bank book transactions in a paging RecyclerView, with the list, footer and
 * load-more listener owned by the AbstractRecyclerViewFooterAdapter base that the constructor
 * feeds. This class supplies only the item hooks. onCreateBasicItemViewHolder inflates
 * cash_bank_book_item into a MyViewHolder. onBindBasicItemView fills that holder with the date,
 * affected accounts, narration, unsigned amount and running balance of the CashBankTransaction at
 * that position.
 */
package com.renrira.ssms.accounts.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.CashBankTransaction;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class CashBankBookListAdapter extends AbstractRecyclerViewFooterAdapter<CashBankTransaction> {

    public CashBankBookListAdapter(Context context, RecyclerView recyclerView, List<CashBankTransaction> objects, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, objects, onLoadMoreListener);
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_bank_book_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches the five text views of one row, so rebinding a recycled row needs no lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView effectedAccountsView;
        private final TextView narrationView;
        private final TextView amountView;
        private final TextView balanceView;

        public MyViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.date);
            this.effectedAccountsView = view.findViewById(R.id.effected_accounts);
            this.narrationView = view.findViewById(R.id.narration);
            this.amountView = view.findViewById(R.id.amount);
            this.balanceView = view.findViewById(R.id.balance);
        }
    }

    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        CashBankTransaction item = getItem(position);
        Log.e("item.getAmount()", item.getAmount() + "   " + item.getType());

        // The sign is shown by colour rather than by text. An amount of -1200 is displayed as the
        // formatted 1200 in material_green_900, while zero and positive amounts keep their value
        // and use material_red_900.
        if (item.getAmount() < 0) {
            holder.amountView.setText(Util.formatRupee(context, Util.formatNumber(item.getAmount() * -1)));
            holder.amountView.setTextColor(Util.getColor(context, R.color.material_green_900));
        } else {
            holder.amountView.setText(Util.formatRupee(context, Util.formatNumber(item.getAmount())));
            holder.amountView.setTextColor(Util.getColor(context, R.color.material_red_900));
        }

        // The voucher date goes through Util.convertToDate before it is formatted with the
        // dd-MMM-yyyy pattern.
        holder.dateView.setText(Util.formatDate(Util.convertToDate(item.getVoucher_date()), "dd-MMM-yyyy"));

        holder.effectedAccountsView.setText(item.getEffected_accounts());
        holder.narrationView.setText(item.getNarration());
        // Unlike the amount, the balance keeps its sign. It passes through formatNumber and then
        // formatRupee before the BAL prefix is added.
        holder.balanceView.setText(String.format("BAL: %s", Util.formatRupee(context, Util.formatNumber(item.getBalance()))));
    }
}
