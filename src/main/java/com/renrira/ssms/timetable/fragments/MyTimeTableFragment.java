/*
 * Shows a fixed list of periods as rows added directly to a LinearLayout instead of a recycler.
 * newInstance puts the periods into the fragment arguments as a Parcelable array, and onCreate
 * reads them back. Once the view exists, onViewCreated toggles an empty-state view and lays out
 * the rows. Row styling follows the recycler adapter: "free" periods hide the class label, and
 * other periods pick a palette slot from their index minus the free periods seen so far.
 */
package com.renrira.ssms.timetable.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTimeTableFragment extends BaseFragment {
    private static final String KEY_PERIODS = "key_periods";


    /**
     * Starts empty, so a fragment created without arguments shows the empty view instead of
     * iterating a null list.
     */
    private List<Period> periods = new ArrayList<>();

    private LinearLayout periodLayoutView;
    private View emptyView;

    public static MyTimeTableFragment newInstance(Period[] periods){
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(KEY_PERIODS, periods);
        MyTimeTableFragment fragment = new MyTimeTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Parcelable[] parcelables = bundle != null ? bundle.getParcelableArray(KEY_PERIODS) : null;
        if (parcelables != null) {
            // Arrays.asList wraps the array in a fixed-size list, so no periods can be added or
            // removed afterwards.
            periods = Arrays.asList(Period.toObjects(parcelables));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.time_table_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        periodLayoutView = view.findViewById(R.id.time_table_layout);
        emptyView = view.findViewById(R.id.empty_view);
        // The empty check depends only on the list size, which is already final at this point, so
        // it can run before the rows are added.
        updateEmptyViewVisibility();
        populatePeriods();
    }

    /**
     * Needs periodLayoutView, so it must be called only after onViewCreated. Rows are appended
     * without clearing the container, so each call adds another full set.
     */
    public void populatePeriods() {
        // Counts the free periods already handled in this loop, so each teaching period's palette
        // slot skips over them.
        int breakCount = 0;
        for (Period period : periods) {
            String subject = period.getSubject() == null ? "" : period.getSubject();
            String time = period.getStart_time() == null ? "" : period.getStart_time();

            int colorCode;
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.time_table_item, periodLayoutView, false);

            RelativeLayout background = layout.findViewById(R.id.item_background);
            TextView subjectView = layout.findViewById(R.id.subject);
            TextView className = layout.findViewById(R.id.teacher_name);
            TextView timeView = layout.findViewById(R.id.period);


            timeView.setText(time);
            subjectView.setText(subject);

            if (subject.equalsIgnoreCase("free")) {
                breakCount++;
                className.setVisibility(View.INVISIBLE);
            } else {
                // indexOf returns the first list position holding an equal period, and the clamp
                // keeps it within the list. For example, the fourth item (index 3) after one free
                // period gets slot 3 - 1 = 2.
                int index = (MathUtils.clamp(periods.indexOf(period), 0, periods.size() - 1)) -
                        breakCount;
                // One palette index drives the background, the subject color and the label color,
                // so those three Constants arrays must line up.
                index = index % Constants.darkBackgroundColors.length;
                subjectView.setTextColor(ContextCompat.getColor(getValidContext(), Constants.lightBackgroundOnColors[index]));
                className.setVisibility(View.VISIBLE);

                //Setting color to each background.
                background.setBackgroundResource(
                        Constants.darkBackgroundColors
                                [index]);

                String str = period.getClass_name() == null ? "" : "Class :  " + period.getClass_name();
                className.setText(str);
                colorCode = Constants.textColorsMedium[index];
                className.setTextColor(ContextCompat.getColor(getValidContext(), colorCode));
            }

            periodLayoutView.addView(layout);
        }
    }

    private void updateEmptyViewVisibility() {
        // Posting defers the visibility change to the view's message queue, so it is applied after
        // the current layout work.
        emptyView.post(() -> emptyView.setVisibility(periods.size() > 0 ? View.GONE : View.VISIBLE));
    }
}
