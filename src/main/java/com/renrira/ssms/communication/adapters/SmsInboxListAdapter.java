/*
 * Lists SmsInbox entries in a paged RecyclerView, showing sender name, message body, date and a
 * one-letter avatar, and opens SMSInboxDetailActivity when a row is tapped. The footer base
 * adapter inflates rows through onCreateBasicItemViewHolder and fills them in onBindBasicItemView.
 * The non-static view holder uses the base adapter's getItem and context to build the launch
 * intent, passing the entry's primary key as the string extra "sms_pk".
 */
package com.renrira.ssms.communication.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.communication.SMSInboxDetailActivity;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class SmsInboxListAdapter extends AbstractRecyclerViewFooterAdapter<SmsInbox> {

    public SmsInboxListAdapter(Context context, RecyclerView recyclerView, List<SmsInbox> modelList, OnLoadMoreListener loadMoreListener) {
        super(context, recyclerView, modelList, loadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder model = (MyViewHolder) holder;
        final SmsInbox current = getItem(position);
        model.dateView.setText(String.valueOf(current.getDate()));
        model.nameView.setText(String.valueOf(current.getName()));
        model.messageView.setText(String.valueOf(current.getBody()));
        // The avatar letter is the upper-cased first character of the name, so "mary" shows "M". A
        // null or empty name leaves the avatar blank instead of failing on charAt(0).
        if (current.getName() != null && !current.getName().isEmpty()) {
            model.iconView.setText(String.valueOf(current.getName().toUpperCase().charAt(0)));
        } else {
            model.iconView.setText("");
        }
    }

    /**
     * Inner rather than static so that onClick can reach the enclosing adapter's getItem and
     * context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView iconView;
        private final TextView nameView;
        private final TextView messageView;
        private final TextView dateView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.sender);
            messageView = itemView.findViewById(R.id.message);
            dateView = itemView.findViewById(R.id.date);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION means the holder is no longer tied to an item, for instance while its
            // item is being removed. The tap is then ignored rather than fetching a wrong or
            // missing entry.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            final SmsInbox current = getItem(position);

            Intent intent = new Intent(context, SMSInboxDetailActivity.class);
            intent.putExtra("sms_pk", String.valueOf(current.getPk()));
            context.startActivity(intent);
        }
    }
}
