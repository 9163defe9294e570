/*
 * Binds a list of periods to RecyclerView rows built from the time_table_item layout, showing each
 * period's start time and subject. Rows whose subject is "free" (in any case) hide the class label
 * and skip palette styling. Every other row takes a color slot from the Constants palettes. The
 * slot is its position minus the number of free periods before it, so colors cycle over teaching
 * periods only.
 */
package com.renrira.ssms.timetable.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.util.Constants;

import java.util.List;
import java.util.Random;

public class DefaultPeriodsAdapter extends RecyclerView.Adapter<DefaultPeriodsAdapter.ViewHolder> {
    private final Context context;
    private final List<Period> periods;
    /**
     * Free rows increment this, but the non-free branch overwrites it from countFreeBefore. Colors
     * therefore come from the list contents rather than from the order in which rows happen to be
     * bound while scrolling.
     */
    int breakCount = 0;
    Random random = new Random();

    public DefaultPeriodsAdapter(Context context, List<Period> periods) {
        this.context = context;
        this.periods = periods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_table_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Period period = periods.get(position);

        // A null subject or start time becomes an empty string, so the text views and the "free"
        // comparison never receive null.
        String subject = period.getSubject() == null ? "" : period.getSubject();
        String time = period.getStart_time() == null ? "" : period.getStart_time();

        holder.periodName.setText(time);
        holder.subject.setText(subject);

        if (subject.equalsIgnoreCase("free")) {
            breakCount++;
            holder.className.setVisibility(View.INVISIBLE);
        } else {
            breakCount = countFreeBefore(position);
            // During a bind, position is already within 0..size-1, so the clamp leaves it
            // unchanged. Subtracting the free count gives the teaching-period number: position 4
            // with free periods at 1 and 2 gives 4 - 2 = 2.
            int index = (MathUtils.clamp(position, 0, getItemCount() - 1)) -
                    breakCount;
            // Wraps the slot into the palette. The same index also reads lightBackgroundOnColors
            // and textColorsMedium, so those arrays need at least as many entries as
            // darkBackgroundColors.
            index = index % Constants.darkBackgroundColors.length;
            holder.subject.setTextColor(ContextCompat.getColor(context, Constants.lightBackgroundOnColors[index]));
            holder.className.setVisibility(View.VISIBLE);
            holder.background.setBackgroundResource(
                    Constants.darkBackgroundColors[index]);

            // A null class name leaves the label empty rather than showing the prefix alone.
            String className = period.getClass_name() == null ? "" : "Class :  " + period.getClass_name();
            holder.className.setText(className);

            int textColor = Constants.textColorsMedium[index];
            holder.className.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    /**
     * Counts subjects equal to "free" (ignoring case) in indices 0 to position-1, skipping nulls.
     * The scan is linear, so each bind costs time proportional to its position.
     */
    private int countFreeBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            String s = periods.get(i).getSubject();
            if (s != null && s.equalsIgnoreCase("free")) count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    /**
     * Looks up the row's views once per inflated row so that binding avoids repeated findViewById
     * calls; the teacher_name view serves as the class label here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        private final RelativeLayout background;
        private final TextView subject;
        private final TextView className;
        private final TextView periodName;
        public Period period;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            background = view.findViewById(R.id.item_background);
            subject = view.findViewById(R.id.subject);
            className = view.findViewById(R.id.teacher_name);
            periodName = view.findViewById(R.id.period);
        }
    }
}
