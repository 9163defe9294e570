/*
 * Shows each SmsDetailList item as a row with the message body, a mobile number and a person's
 * name, inside a paged RecyclerView whose footer and load-more handling come from
 * AbstractRecyclerViewFooterAdapter. The base adapter calls onCreateBasicItemViewHolder to inflate
 * a row and onBindBasicItemView to fill it from getItem(position). Rows here have no click
 * handling.
 */
package com.renrira.ssms.communication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.communication.model.SmsDetailList;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class SmsDetailListAdapter extends AbstractRecyclerViewFooterAdapter<SmsDetailList> {

    public SmsDetailListAdapter(Context context, RecyclerView recyclerView, List<SmsDetailList> modelList, OnLoadMoreListener loadMoreListener) {
        super(context, recyclerView, modelList, loadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sms_reciever, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder model = (MyViewHolder) holder;
        final SmsDetailList current = getItem(position);
        model.smsBodyView.setText(current.getBody());
        model.smsMobileView.setText(current.getMobile());
        // A missing name part becomes an empty string, and the space goes with the last name only.
        // First "Asha" and last "Rao" give "Asha Rao", a last name "Rao" alone gives " Rao", and
        // both null give an empty label.
        String fName = current.getFirst_name() != null ? current.getFirst_name() : "";
        String lName = current.getLast_name() != null ? " " + current.getLast_name() : "";
        model.smsUserNameView.setText(String.format("%s%s", fName, lName));
    }

    /**
     * Static holder that looks up the three text views once per inflated row, so binding does not
     * search the layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView smsMobileView;
        private final TextView smsBodyView;
        private final TextView smsUserNameView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            smsMobileView = itemView.findViewById(R.id.sms_mobile);
            smsBodyView = itemView.findViewById(R.id.sms_body);
            smsUserNameView = itemView.findViewById(R.id.sms_user);
        }
    }
}
