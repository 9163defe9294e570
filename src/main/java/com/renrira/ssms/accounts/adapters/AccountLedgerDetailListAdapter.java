/*
 * Renders ledger transactions as rows of a paging RecyclerView, with the item list and footer
 * handled by the AbstractRecyclerViewFooterAdapter base that the constructor feeds. This class
 * supplies only the item hooks. onCreateBasicItemViewHolder inflates cash_bank_book_item into a
 * MyViewHolder, and onBindBasicItemView fills it from the AccountTransaction at that position.
 * Amounts are shown without a sign, and the sign is carried by the text colour.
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
import com.renrira.ssms.accounts.model.AccountTransaction;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class AccountLedgerDetailListAdapter extends AbstractRecyclerViewFooterAdapter<AccountTransaction> {

    public AccountLedgerDetailListAdapter(Context context, RecyclerView recyclerView, List<AccountTransaction> objects, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, objects, onLoadMoreListener);
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_bank_book_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the five row text views once per inflated row, so rebinding a recycled row does no
     * view searches.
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

    /**
     * The cast holds because every basic row comes from onCreateBasicItemViewHolder above. context
     * is the field inherited from the base adapter.
     */
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rawHolder;
        AccountTransaction item = getItem(position);
        Log.e("item.getAmount()", item.getAmount() + "   " + item.getType());

        // A negative amount is negated before formatting and coloured with colorSuccess. Zero and
        // positive amounts keep their value and take colorError, so -250 shows as the formatted
        // 250 in the success colour.
        if (item.getAmount() < 0) {
            holder.amountView.setText(Util.formatRupee(context, Util.formatNumber(item.getAmount() * -1)));
            holder.amountView.setTextColor(Util.getAttributeColor(context, R.attr.colorSuccess));
        } else {
            holder.amountView.setText(Util.formatRupee(context, Util.formatNumber(item.getAmount())));
            holder.amountView.setTextColor(Util.getAttributeColor(context, R.attr.colorError));
        }

        holder.dateView.setText(Util.formatDate(Util.convertToDate(item.getVoucher_date()), "dd-MMM-yyyy"));

        holder.effectedAccountsView.setText(item.getEffected_accounts());
        holder.narrationView.setText(item.getNarration());
        // The balance keeps its sign and goes to formatRupee exactly as getBalance returns it,
        // without the formatNumber step that the amount gets.
        holder.balanceView.setText(String.format("BAL: %s", Util.formatRupee(context, item.getBalance())));
    }
}
