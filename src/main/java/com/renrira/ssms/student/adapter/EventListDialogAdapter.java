/*
 * Binds a fixed list of events into RecyclerView rows for a dialog. Each row shows the title, a
 * status label for holidays, and a date range for events whose start and end differ.
 * onCreateViewHolder inflates the row and caches its three text views in MyViewHolder, and
 * onBindViewHolder fills them from the event at that position.
 */
package com.renrira.ssms.student.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.util.Util;

import java.util.List;

public class EventListDialogAdapter extends RecyclerView.Adapter<EventListDialogAdapter.MyViewHolder> {

    /**
     * Held by reference and read on every bind. It must be non-null, because getItemCount calls
     * size on it.
     */
    private List<Event> events;

    public EventListDialogAdapter(List<Event> events) {
        this.events = events;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_dialog_item, parent, false);
        return new MyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Event event = events.get(position);
        holder.titleView.setText(event.getTitle());
        // Visibility is set both ways because a recycled holder may still show the label from a
        // holiday bound earlier.
        holder.statusView.setVisibility(event.isHoliday() ? View.VISIBLE : View.GONE);
        // Start and end are compared as raw values. Only when they differ is a range built: each
        // side is reformatted as dd-MMM-yyyy, the two are joined by a bold "to", and the result is
        // rendered through Html.fromHtml.
        if (!event.getStart().equals(event.getEnd())) {
            String str = Util.formatDate(Util.convertToDate(event.getStart()), "dd-MMM-yyyy")
                    + " <strong>to</strong> "
                    + Util.formatDate(Util.convertToDate(event.getEnd()), "dd-MMM-yyyy");
            holder.eventDateView.setVisibility(View.VISIBLE);
            holder.eventDateView.setText(Html.fromHtml(str));
        } else {
            // Events whose start equals their end hide the date line, which also clears any range
            // left by a previous bind.
            holder.eventDateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView statusView;
        private final TextView eventDateView;

        public MyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.event_title);
            statusView = view.findViewById(R.id.status);
            eventDateView = view.findViewById(R.id.event_date);
        }
    }

}
