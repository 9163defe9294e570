/*
 * Displays a list of periods as rows in a LinearLayout; the periods are carried in the fragment
 * arguments from newInstance and restored in onCreate. onViewCreated stores the container and the
 * empty view, then updateView sets the empty state and rebuilds the rows. A period whose subject
 * is "break" (in any case) gets the grey texture and a hidden teacher line. Every other period
 * shows white subject text, a "Teacher :" label and a background picked at random from eight
 * texture colors. Colors can therefore change each time the rows are rebuilt.
 */
package com.renrira.ssms.timetable.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.Period;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeTableFragment extends BaseFragment {
    public static final String KEY_PERIODS = "periods";

    /**
     * The eight texture color resources for teaching periods are chosen at random per row, not by
     * position.
     */
    private final int[] colors = new int[]{R.color.purple_texture, R.color.green_texture, R.color.yellow_texture,
            R.color.brown_texture, R.color.teal_texture, R.color.blue_texture, R.color.red_texture, R.color.light_green_texture};
    private final int breakColor = R.color.grey_texture;
    private List<Period> periods = new ArrayList<>();

    private LinearLayout periodLayoutView;
    private View emptyView;

    public static TimeTableFragment newInstance(Period[] periods){
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(KEY_PERIODS, periods);
        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Parcelable[] parcelables = bundle != null ? bundle.getParcelableArray(KEY_PERIODS) : null;
        if (parcelables != null) {
            periods = Arrays.asList(Period.toObjects(parcelables));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.time_table_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        periodLayoutView = view.findViewById(R.id.time_table_layout);
        emptyView = view.findViewById(R.id.empty_view);
        updateView();
    }

    private void updateView() {
        updateEmptyViewVisibility();
        populatePeriods();
    }

    public void populatePeriods() {

        // populatePeriods is public, so this guard turns a call made before onViewCreated into a
        // no-op.
        if(periodLayoutView == null){
            return;
        }

        // Clearing first lets the method run again without duplicating rows.
        periodLayoutView.removeAllViews();
        for (Period period : periods) {

            String subject = period.getSubject() == null ? "" : period.getSubject();

            View layout = LayoutInflater.from(getContext()).inflate(R.layout.time_table_item, periodLayoutView, false);

            RelativeLayout background = layout.findViewById(R.id.item_background);
            TextView subjectView = layout.findViewById(R.id.subject);
            TextView teacherView = layout.findViewById(R.id.teacher_name);
            TextView periodView = layout.findViewById(R.id.period);

            periodView.setText(period.getStart_time() == null ? "" : period.getStart_time());
            subjectView.setText(subject);

            // Matches only a subject equal to "break" (ignoring case). A null subject has already
            // become "" and is styled as a teaching period.
            if (subject.equalsIgnoreCase("break")) {
                teacherView.setVisibility(View.INVISIBLE);
                //Setting color to each background.
                background.setBackgroundResource(breakColor);

            } else {

                // Non-break rows get white subject text and a random texture. Math.random lies in
                // [0,1), so the product stays below 8 and the int cast yields 0..7; for example,
                // 0.9 * 8 = 7.2 gives 7.
                subjectView.setTextColor(Color.WHITE);
                teacherView.setVisibility(View.VISIBLE);

                // A null teacher leaves the label empty rather than showing the prefix alone.
                String str = period.getTeacher() == null ? "" : "Teacher :  " + period.getTeacher();
                teacherView.setText(str);

                //Setting color to each background.
                background.setBackgroundResource(colors[(int) (Math.random() * colors.length)]);
            }

            periodLayoutView.addView(layout);
        }
    }

    private void updateEmptyViewVisibility() {
        // Skipped when the view has not been created, matching the guard in populatePeriods.
        if (emptyView != null) {
            emptyView.post(() -> emptyView.setVisibility(periods.size() > 0 ? View.GONE : View.VISIBLE));
        }
    }
}
