/*
 * Shows an array of events as list rows with a title, a day-of-month badge and, for multi-day
 * events, a start-to-end date line. Tapping a row opens StudentEventDetailActivity with the event
 * passed as the "event" extra. Child views are cached in a ViewHolder kept as the row's tag, and
 * the holder also keeps the row's root view for the click listener.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrira.ssms.R;
import com.renrira.ssms.events.StudentEventDetailActivity;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.util.Util;

public class StudentEventListAdapter extends ArrayAdapter<Event> {

    public StudentEventListAdapter(@NonNull Context context, int resource, @NonNull Event[] objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_event_item, parent, false);
            // The holder keeps the row root so the click listener can be attached to the whole
            // row.
            holder = new ViewHolder(convertView);

            holder.eventDate                = convertView.findViewById(R.id.event_date);
            holder.eventDay                 = convertView.findViewById(R.id.day);
            holder.eventTitle               = convertView.findViewById(R.id.event_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Event event = getItem(position);

        if (event == null) {
            // A null item gets a bare, unbound View instead of the inflated row.
            return new View(parent.getContext());
        }

        if (holder.itemView != null) {
            // The listener is replaced on every bind, so a recycled row opens the event it
            // currently shows.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(parent.getContext(), StudentEventDetailActivity.class);
                intent.putExtra("event", event);
                parent.getContext().startActivity(intent);
            });
        }

        holder.eventTitle.setText(event.getTitle());

        // Start and end are compared as strings; when they differ, both are formatted as
        // dd-MMM-yyyy and joined with a bold "to" rendered from HTML.
        if (!event.getStart().equals(event.getEnd())) {

            String startDate = Util.formatDate(Util.convertToDate(event.getStart()), "dd-MMM-yyyy");
            String endDate   = Util.formatDate(Util.convertToDate(event.getEnd()), "dd-MMM-yyyy");

            String date = startDate + " <strong>to</strong> " + endDate ;
            holder.eventDate.setVisibility(View.VISIBLE);
            holder.eventDate.setText(Html.fromHtml(date));
        }
        else {
            // Single-day events hide the date line, since the day badge already shows the date.
            holder.eventDate.setVisibility(View.GONE);
        }

        // The badge always shows the start date's day of month, even for multi-day events.
        holder.eventDay.setText(Util.formatDate(Util.convertToDate(event.getStart()), "dd"));

        // Holidays and other events get different round badge backgrounds.
        if (event.isHoliday()) {
            holder.eventDay.setBackgroundResource(R.drawable.btn_round_holiday);
        }
        else {
            holder.eventDay.setBackgroundResource(R.drawable.btn_round_event);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView eventDate;
        private TextView eventDay;
        private TextView eventTitle;

        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
