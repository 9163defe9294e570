/*
 * Lists trial-balance figures month by month from a fixed AccountGroup array. It reuses the
 * account_group_item layout and puts the month where the account name would go. Tapping a month
 * opens AccountLedgerDetailActivity for that account. The month's own date range is passed when
 * the item carries both bounds; otherwise the adapter's overall range is passed. The array
 * reference is kept as given and is never modified here, so positions map directly to array
 * indexes.
 */
package com.renrira.ssms.accounts.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.accounts.AccountLedgerDetailActivity;
import com.renrira.ssms.accounts.model.AccountGroup;
import com.renrira.ssms.util.Util;

public class TrialBalanceMonthWiseAdapter extends RecyclerView.Adapter<TrialBalanceMonthWiseAdapter.MyViewHolder> {

    private final Activity activity;
    private final AccountGroup[] groups;
    private final String fromDate;
    private final String toDate;

    public TrialBalanceMonthWiseAdapter(Activity activity, AccountGroup[] groups, String fromDate, String toDate) {
        this.activity = activity;
        this.groups = groups;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_group_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // There is no header or footer row, so the adapter position is the array index.
        AccountGroup group = this.groups[position];

        holder.month.setText(String.valueOf(group.getMonth()));
        holder.credit.setText(Util.formatRupee(this.activity, group.getCredit()));
        holder.debit.setText(Util.formatRupee(this.activity, group.getDebit()));
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list instead of causing a NullPointerException.
        return this.groups == null ? 0 : this.groups.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView month;
        TextView credit;
        TextView debit;

        public MyViewHolder(View view) {
            super(view);
            // The shared layout has no dedicated month view, so the month text goes into the
            // account_name view.
            this.month = view.findViewById(R.id.account_name);
            this.credit = view.findViewById(R.id.credit);
            this.debit = view.findViewById(R.id.debit);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // A stale or pending position would index outside the array, so such clicks are
            // dropped.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            AccountGroup accountGroup = groups[adapterPosition];

            Intent intent = new Intent(activity, AccountLedgerDetailActivity.class);

            // Both bounds must be present before the item's range is used; if either is missing,
            // both adapter dates are sent. For example, an item with a from date but a null to
            // date opens with fromDate and toDate, so the two sources are never mixed.
            if (accountGroup.getFrom_date() != null && accountGroup.getTo_date() != null) {
                intent.putExtra("from_date", accountGroup.getFrom_date());
                intent.putExtra("to_date", accountGroup.getTo_date());
            } else {
                intent.putExtra("from_date", fromDate);
                intent.putExtra("to_date", toDate);
            }

            intent.putExtra("account_name", accountGroup.getName());
            intent.putExtra("account_pk", accountGroup.getPk());

            activity.startActivity(intent);
        }
    }

}
