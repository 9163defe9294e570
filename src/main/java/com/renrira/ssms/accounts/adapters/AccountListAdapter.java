/*
 * Shows a picker list of accounts held in a Gson JsonArray and hands the chosen one back to the
 * hosting activity. Each row shows the object's "name" in the reused branch_item layout. Tapping a
 * row puts the whole account object, serialised as JSON text, into the "selected_account" extra.
 * It then sets RESULT_OK and finishes the activity, so the caller receives the choice in its
 * activity result.
 */
package com.renrira.ssms.accounts.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.MyViewHolder> {

    private BaseActivity context;
    private JsonArray accounts;

    public AccountListAdapter(BaseActivity context, JsonArray accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AccountListAdapter.MyViewHolder holder, int position) {
        JsonObject account = accounts.get(position).getAsJsonObject();
        holder.accountView.setText(account.get("name").getAsString());
    }

    @Override
    public int getItemCount() {
        // A null array is treated as empty, giving no rows.
        return (accounts == null) ? 0 : accounts.size();
    }


    /**
     * Declared non-static so that click handling can reach the adapter's accounts and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView accountView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            accountView = itemView.findViewById(R.id.branch);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The adapter position is NO_POSITION while the holder is unbound or being removed.
            // Indexing the array with it would fail, so such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("selected_account", accounts.get(position).getAsJsonObject().toString());
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }
}
