/*
 * Shows a student's past qualifications as an expandable list, with one group per qualification
 * keyed by its class group name. onCreate turns the qualifications of the Student argument into a
 * list of group names and a map from each name to label and value pairs. onCreateView hands both
 * to QualificationListViewAdapter. Only one group stays expanded at a time, and the expand
 * indicator is placed near the right edge of the screen.
 */
package com.renrira.ssms.student.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.QualificationListViewAdapter;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQualificationTabFragment extends Fragment {

    /**
     * Built once in onCreate and passed to the adapter in onCreateView. Both start empty, so a
     * student with no qualifications gives an empty list.
     */
    private List<String> groupList;
    private HashMap<String, List<Pair>> childList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupList = new ArrayList<>();
        childList = new HashMap<>();
        Student student = getArguments() != null ? getArguments().getParcelable("student") : null;
        Student.Qualification[] qualifications = student.getQualifications();
        Log.e("MyTag", "");

        if (qualifications != null && qualifications.length > 0) {
            for (Student.Qualification q : qualifications) {
                List<Pair> items = new ArrayList<>();
                items.add(new Pair("Class:", q.getClass_name()));
                items.add(new Pair("Board:", q.getBoard_name()));
                items.add(new Pair("Year of Passing:", q.getSession()));
                items.add(new Pair("Roll No:", q.getRoll_no()));
                // Graded results show the obtained marks value under a CGPA label in place of the
                // obtained and max marks rows. A graded entry therefore has eight rows and an
                // ungraded one has nine.
                if (q.isIs_grade()) {
                    items.add(new Pair("CGPA:", q.getObt_marks()));
                } else {
                    items.add(new Pair("Obtained Marks:", q.getObt_marks()));
                    items.add(new Pair("Max. Marks:", q.getMax_marks()));
                }
                items.add(new Pair("Percentage:", q.getPercentage()));
                items.add(new Pair("Result:", q.getResult()));
                items.add(new Pair("Subjects:", q.getSubjects()));
                // If two qualifications share a class group name, the map keeps only the later row
                // list while groupList holds the name twice.
                childList.put(q.getClass_group_name(), items);
                groupList.add(q.getClass_group_name());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_qualification_fragment, container, false);
        ExpandableListView expandableListView = v.findViewById(R.id.expandable_list_view);
        ExpandableListAdapter expandableListAdapter = new QualificationListViewAdapter(getActivity(), groupList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        // The listener remembers the last expanded group, with -1 meaning none yet. For example,
        // expanding group 0 and then group 2 collapses group 0, while expanding the same group
        // again collapses nothing.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


        // Indicator bounds are measured from the full screen width, 50dp to 20dp from its right
        // edge. For example, a width of 1080 at density 2.0 gives 50dp as 100 px and 20dp as 40
        // px, so the bounds run from 980 to 1040.
        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;


        //for lower api versions.
        expandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(20));
        // for higher api versions.
        if (Build.VERSION.SDK_INT >= 18) {
            expandableListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width - GetPixelFromDips(20));
        }
        return v;
    }

    // Convert dips to pixels
    private int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
}
