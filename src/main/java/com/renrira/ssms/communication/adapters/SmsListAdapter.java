/*
 * Lists SmsList messages in a paged RecyclerView, and opens SmsDetailActivity when a row is
 * tapped. Each row shows the creation day and month, the subject, a ready-made relative time and
 * the recipients. The footer base adapter drives row creation and binding, while the inner view
 * holder uses the base adapter's getItem and context. The click handler repeats the same date
 * derivation as binding, so the detail screen gets the row's day and month as intent extras along
 * with its key, subject, time and recipients.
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
import com.renrira.ssms.communication.SmsDetailActivity;
import com.renrira.ssms.communication.model.SmsList;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class SmsListAdapter extends AbstractRecyclerViewFooterAdapter<SmsList> {

    public SmsListAdapter(Context context, RecyclerView recyclerView, List<SmsList> modelList, OnLoadMoreListener loadMoreListener) {
        super(context, recyclerView, modelList, loadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder model = (MyViewHolder) holder;
        final SmsList current = getItem(position);
        Calendar calendar = Calendar.getInstance();
        // created_on must be a decimal string of epoch milliseconds; a null or non-numeric value
        // makes Long.parseLong throw and the bind fails. Calendar.getInstance uses the device's
        // default time zone, so near midnight the shown day depends on that zone.
        calendar.setTimeInMillis(Long.parseLong(current.getCreated_on()));
        // The patterns "dd" and "MMM" are passed separately to Util.formatDate to get the labels
        // for the day view and the month view.
        String day = Util.formatDate(calendar.getTime(), "dd");
        String month = Util.formatDate(calendar.getTime(), "MMM");
        model.smdDateView.setText(day);
        model.smsMonthView.setText(month);
        model.smsTitleView.setText(current.getSubject());
        model.prettyTimeView.setText(current.getPrettyTime());
        // Null recipients are shown as an empty string, and the click handler applies the same
        // rule to the "description" extra.
        model.smsDescriptionView.setText(current.getRecipients() == null ? "" : current.getRecipients());

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView smdDateView;
        private final TextView smsMonthView;
        private final TextView smsTitleView;
        private final TextView smsDescriptionView;
        private final TextView prettyTimeView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            smdDateView = itemView.findViewById(R.id.sms_date);
            smsMonthView = itemView.findViewById(R.id.sms_month);
            smsTitleView = itemView.findViewById(R.id.sms_title);
            smsDescriptionView = itemView.findViewById(R.id.sms_description);
            prettyTimeView = itemView.findViewById(R.id.pretty_time);
        }

        @Override
        public void onClick(View v) {

            // A holder detached from any item reports NO_POSITION, and the tap is then dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            final SmsList current = getItem(position);
            Intent intent = new Intent(context, SmsDetailActivity.class);
            // These extra keys are the names SmsDetailActivity must use to read the values back,
            // so renaming one here without changing the reader loses that value.
            intent.putExtra("smsPk", current.getPk());
            intent.putExtra("subject", current.getSubject());
            intent.putExtra("prettyTime", current.getPrettyTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(current.getCreated_on()));
            String day = Util.formatDate(calendar.getTime(), "dd");
            String month = Util.formatDate(calendar.getTime(), "MMM");
            intent.putExtra("day", day);
            intent.putExtra("month", month);
            intent.putExtra("description", current.getRecipients() == null ? "" : current.getRecipients());
            context.startActivity(intent);
        }
    }
}
