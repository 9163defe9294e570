/*
 * Month calendar of student events, supplying Caldroid's date grid through
 * StudentEventCalendarAdapter instead of the default grid adapter.
 */
package com.renrira.ssms.student.fragments;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.fragments.CaldroidFragmentCompat;
import com.renrira.ssms.student.adapter.StudentEventCalendarAdapter;

public class StudentEventCalendarFragment extends CaldroidFragmentCompat {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Called for each month page shown; the adapter gets the current caldroid data and
        // extraData, so changes made before a page is built are reflected in it.
        return new StudentEventCalendarAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);
    }
}
