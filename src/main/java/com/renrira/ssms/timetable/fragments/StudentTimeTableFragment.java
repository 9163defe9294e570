/*
 * Lays out a student's periods as rows appended to a LinearLayout; the periods arrive in the
 * fragment arguments as a Parcelable array. newInstance stores the array under KEY_PERIODS,
 * onCreate turns it back into a list, and onViewCreated toggles the empty view and builds the
 * rows. Break periods are detected with Period.isBreak rather than from the subject text. They get
 * a disabled-surface background, and a break with no subject shows an italic Break label. Other
 * periods take background and text colors from the shared Constants palettes, using their index
 * minus the breaks before them.
 */
package com.renrira.ssms.timetable.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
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
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentTimeTableFragment extends BaseFragment {
    public static final String KEY_PERIODS = "periods";
    /**
     * The empty default keeps the fragment usable when no array was passed in the arguments.
     */
    private List<Period> periods = new ArrayList<>();

    private LinearLayout periodLayoutView;
    private View emptyView;

    public static StudentTimeTableFragment newInstance(Period[] periods) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(KEY_PERIODS, periods);
        StudentTimeTableFragment fragment = new StudentTimeTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Parcelable[] parcelables = bundle != null ? bundle.getParcelableArray(KEY_PERIODS) : null;
        if (parcelables != null) {
            // The resulting list is fixed-size and backed by the converted array.
            periods = Arrays.asList(Period.toObjects(parcelables));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.time_table_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both views must exist in time_table_layout, because the calls below use them without
        // null checks.
        periodLayoutView = view.findViewById(R.id.time_table_layout);
        emptyView = view.findViewById(R.id.empty_view);
        updateEmptyViewVisibility();
        populatePeriods();
    }

    /**
     * Call only after onViewCreated. Each call appends a full set of rows without removing earlier
     * ones.
     */
    public void populatePeriods() {
        int breakCount = 0;
        for (Period period : periods) {
            //Building the layout
            String subject = period.getSubject() == null ? "" : period.getSubject();
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.time_table_item, periodLayoutView, false);

            RelativeLayout background = layout.findViewById(R.id.item_background);
            TextView subjectView = layout.findViewById(R.id.subject);
            TextView teacherView = layout.findViewById(R.id.teacher_name);
            TextView periodView = layout.findViewById(R.id.period);

            periodView.setText(period.getStart_time() == null ? "" : period.getStart_time());

            //Adding subject view
            subjectView.setText(subject);
            // Only an empty subject on a break is replaced; a break that has a subject keeps its
            // text and the default text color.
            if (period.isBreak() && subject.isEmpty()) {
                subjectView.setText(Html.fromHtml("<i>Break<i>"));
                subjectView.setTextColor(ContextCompat.getColor(getValidContext(), R.color.material_on_surface_emphasis_medium));
            } else {
                subjectView.setText(subject);
            }

            //Teacher name
            String teacher = period.getTeacher() == null ? "" : period.getTeacher();
            // The teacher line is filled for every row, breaks included, with null shown as an
            // empty string.
            teacherView.setText(teacher);

            // breakCount advances only here. For the fourth period (index 3) after one break, the
            // palette slot is 3 - 1 = 2.
            if (period.isBreak()) {
                breakCount++;
                background.setBackgroundColor(Util.getColor(getValidContext(), R.color.material_on_surface_disabled));
            } else {
                int index = (MathUtils.clamp(periods.indexOf(period), 0, periods.size() - 1)) -
                        breakCount;
                // Wraps the slot into darkBackgroundColors; the same index also reads the two
                // text-color palettes, which therefore need at least as many entries.
                index = index % Constants.darkBackgroundColors.length;
                background.setBackgroundResource(Constants.darkBackgroundColors[index]);
                Context validContext = getValidContext();
                subjectView.setTextColor(ContextCompat.getColor(validContext, Constants.lightBackgroundOnColors[index]));
                teacherView.setTextColor(ContextCompat.getColor(validContext, Constants.textColorsMedium[index]));
            }

            periodLayoutView.addView(layout);
        }
    }

    private void updateEmptyViewVisibility() {
        emptyView.post(() -> emptyView.setVisibility(periods.size() > 0 ? View.GONE : View.VISIBLE));
    }
}
