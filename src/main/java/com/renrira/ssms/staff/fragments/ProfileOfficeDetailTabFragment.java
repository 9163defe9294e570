/*
 * Shows a staff member's office details: joining date, department, designation, pan_no and pf_no.
 * These come from the Staff parcelable under "staff" in the fragment arguments. Each field shows
 * its row when the value is non-null and non-empty and hides the row otherwise. Without a staff
 * entry, the layout is returned as inflated.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.staff.model.Staff;

public class ProfileOfficeDetailTabFragment extends Fragment {

    public ProfileOfficeDetailTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_official_detail_fragment, container, false);
        Staff staff = null;
        if (getArguments() != null) {
            staff = getArguments().getParcelable("staff");
        }
        // Returning early leaves every row at its visibility from the XML layout.
        if (staff == null) {
            return view;
        }


        // Each value TextView sits inside the matching row view below. Visibility is set on the
        // row, so a label and its value appear or vanish together.
        TextView dojText = view.findViewById(R.id.doj);
        TextView departmentText = view.findViewById(R.id.department);
        TextView designationText = view.findViewById(R.id.designation);
        TextView panNoText = view.findViewById(R.id.pan_no);
        TextView pfNoText = view.findViewById(R.id.pf_no);


        View dojRow = view.findViewById(R.id.doj_view);
        View departmentRow = view.findViewById(R.id.department_view);
        View designationRow = view.findViewById(R.id.designation_view);
        View panNoRow = view.findViewById(R.id.pan_no_view);
        View pfNoRow = view.findViewById(R.id.pf_no_view);

        // The doj string is shown exactly as received, with no date parsing or formatting.
        if (staff.getDoj() == null || staff.getDoj().isEmpty()) {
            dojRow.setVisibility(View.GONE);
        } else {
            dojText.setText(staff.getDoj());
            dojRow.setVisibility(View.VISIBLE);
        }

        if (staff.getDepartment() == null || staff.getDepartment().isEmpty()) {
            departmentRow.setVisibility(View.GONE);
        } else {
            departmentText.setText(staff.getDepartment());
            departmentRow.setVisibility(View.VISIBLE);
        }

        if (staff.getDesignation() == null || staff.getDesignation().isEmpty()) {
            designationRow.setVisibility(View.GONE);
        } else {
            designationText.setText(staff.getDesignation());
            designationRow.setVisibility(View.VISIBLE);
        }

        if (staff.getPan_no() == null || staff.getPan_no().isEmpty()) {
            panNoRow.setVisibility(View.GONE);
        } else {
            panNoText.setText(staff.getPan_no());
            panNoRow.setVisibility(View.VISIBLE);
        }

        if (staff.getPf_no() == null || staff.getPf_no().isEmpty()) {
            pfNoRow.setVisibility(View.GONE);
        } else {
            pfNoText.setText(staff.getPf_no());
            pfNoRow.setVisibility(View.VISIBLE);
        }


        return view;
    }

}
