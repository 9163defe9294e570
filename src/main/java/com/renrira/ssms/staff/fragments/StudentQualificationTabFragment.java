/*
 * Shows a student's past qualifications as an expandable list, one group per qualification.
 * onCreate reads the StudentProfile from the fragment arguments and fills groupList and childList.
 * onCreateView then hands both to QualificationListViewAdapter, so the lists must already be built
 * when the view is created. The view also keeps at most one group expanded at a time and moves the
 * expand indicator near the right edge of the screen.
 */
package com.renrira.ssms.staff.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.QualificationListViewAdapter;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudentQualificationTabFragment extends Fragment {
    private List<String> groupList;
    private HashMap<String, List<Pair>> childList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupList = new ArrayList<String>();
        childList = new HashMap<String, List<Pair>>();

        // The fragment must be created with arguments holding a StudentProfile parcelable under
        // the key "student".
        Bundle bundle = getArguments();
        StudentProfile student = bundle.getParcelable("student");

        StudentProfile.Qualification[] qualifications = student.getQualifications();
        // A null or empty qualification array leaves both collections empty, so the list view
        // shows no groups.
        if (qualifications != null && qualifications.length > 0) {
            for (StudentProfile.Qualification qualification : qualifications) {
                List<Pair> qualificationList = new ArrayList<>();
                qualificationList.add(new Pair("Class:", qualification.getClass_name()));
                qualificationList.add(new Pair("Board:", qualification.getBoard_name()));
                qualificationList.add(new Pair("Year of Passing:", qualification.getSession()));
                qualificationList.add(new Pair("Roll No:", qualification.getRoll_no()));
                // Graded results get a single CGPA row, taken from obt_marks, while marked results
                // get obtained and maximum marks rows, so each group holds eight or nine rows.
                if (qualification.isIs_grade()) {
                    qualificationList.add(new Pair("CGPA:", qualification.getObt_marks()));
                } else {
                    qualificationList.add(new Pair("Obtained Marks:", qualification.getObt_marks()));
                    qualificationList.add(new Pair("Max. Marks:", qualification.getMax_marks()));
                }
                qualificationList.add(new Pair("Percentage:", qualification.getPercentage()));
                qualificationList.add(new Pair("Result:", qualification.getResult()));
                qualificationList.add(new Pair("Subjects:", qualification.getSubjects()));

                // Groups are keyed by class group name. If two qualifications share a name,
                // groupList holds that name twice but the map keeps only the later list.
                childList.put(qualification.getClass_group_name(), qualificationList);
                groupList.add(qualification.getClass_group_name());
            }
        }

    }

    /**
     * NewApi is suppressed because the one newer call below sits behind an SDK version check.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.qualification_fragment, container, false);
        final ExpandableListView expandableListView = view.findViewById(R.id.expandable_list_view);

        final QualificationListViewAdapter qualificationListViewAdapter = new QualificationListViewAdapter(getActivity(), groupList, childList);
        expandableListView.setAdapter(qualificationListViewAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Holds the index of the group opened last, with -1 meaning none yet. It lives inside
            // this listener, so it starts over whenever the view is recreated.
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // For example, with group 0 open, expanding group 2 collapses 0 and records 2.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mDeviceWidth = displayMetrics.widthPixels;
        // The indicator spans from 50dp to 20dp left of the screen's right edge, so on a
        // 1080px-wide screen at density 3 it covers pixels 930 to 1020. GetPixelFromDips adds 0.5
        // before truncating, so 20dp at density 2.625 gives 52.5 + 0.5 = 53.
        expandableListView.setIndicatorBounds(mDeviceWidth - GetPixelFromDips(50), mDeviceWidth - GetPixelFromDips(20));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From API 18 the relative start and end bounds are also set, to the same values.
            expandableListView.setIndicatorBoundsRelative(mDeviceWidth - GetPixelFromDips(50), mDeviceWidth - GetPixelFromDips(20));
        }

        return view;
    }

    // Convert dips to pixels
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
}
