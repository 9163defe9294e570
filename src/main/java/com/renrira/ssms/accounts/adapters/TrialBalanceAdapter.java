/*
 * Lists the trial balance's top-level account groups from a fixed AccountGroup array, each row
 * showing the group name and its rupee-formatted credit and debit in the account_group_item layout.
 * Tapping a row opens TrialBalanceActivity for that group with its pk, name and type and the same
 * from and to dates, so the drill-down covers the period of this list.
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
import com.renrira.ssms.accounts.TrialBalanceActivity;
import com.renrira.ssms.accounts.model.AccountGroup;
import com.renrira.ssms.util.Util;

public class TrialBalanceAdapter extends RecyclerView.Adapter<TrialBalanceAdapter.MyViewHolder> {

    private final Activity activity;
    /**
     * The array is used as given; it may be null, in which case the list shows no rows.
     */
    private final AccountGroup[] groups;
    private final String fromDate;
    private final String toDate;

    public TrialBalanceAdapter(Activity activity, AccountGroup[] groups, String fromDate, String toDate) {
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
        AccountGroup group = this.groups[position];

        // String.valueOf prints a null name as the text "null" instead of throwing.
        holder.accountName.setText(String.valueOf(group.getName()));
        // Credit and debit are kept as text and are formatted as rupees here; the activity
        // supplies the context.
        holder.credit.setText(Util.formatRupee(this.activity, group.getCredit()));
        holder.debit.setText(Util.formatRupee(this.activity, group.getDebit()));
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return this.groups == null ? 0 : this.groups.length;
    }

    /**
     * A non-static inner class, so onClick can read the adapter's groups, activity and dates
     * directly.
     */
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

            // The whole row is clickable.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // NO_POSITION is returned when the row's item has been removed or is being laid out;
            // returning here avoids indexing groups with -1.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            AccountGroup accountGroup = groups[adapterPosition];

            Intent intent = new Intent(activity, TrialBalanceActivity.class);
            // The pk selects the group to drill into. The same from and to dates carry the period
            // over, the name becomes the next screen's title, and the type tells a group apart
            // from an account.
            intent.putExtra("pk", accountGroup.getPk());
            intent.putExtra("from_date", fromDate);
            intent.putExtra("to_date", toDate);
            intent.putExtra("title", accountGroup.getName());
            intent.putExtra("type", accountGroup.getType());

            activity.startActivity(intent);
        }
    }

}
