/*
 * Shows a student's additional details: father's occupation, belongs_to_bpl, Aadhaar number,
 * religion, annual income and voter card number. These come from a StudentProfile parcelable under
 * "student" in the fragment arguments. Each value is written into its row when non-null and
 * non-empty, and the row is hidden otherwise.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

public class StudentAdditionalDetailTabFragment extends Fragment {

    public StudentAdditionalDetailTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding a "student" entry. Both the bundle
        // and the parcelable are used without null checks, so a missing one throws a
        // NullPointerException before any layout work.
        StudentProfile student = getArguments().getParcelable("student");

        View view = inflater.inflate(R.layout.additional_detail_fragment, container, false);

        // Each text view has a "_value" id and sits inside a matching "_view" row below; the row
        // is what gets shown or hidden.
        TextView fatherOccupationText = (TextView) view.findViewById(R.id.father_occupation_value);
        TextView belongsToBplText = (TextView) view.findViewById(R.id.belongs_to_bpl_value);
        TextView aadharText = (TextView) view.findViewById(R.id.adhar_no_value);
        TextView religionText = (TextView) view.findViewById(R.id.religion_value);
        TextView annualIncomeText = (TextView) view.findViewById(R.id.annual_income_value);
        TextView voterCardText = (TextView) view.findViewById(R.id.voter_card_no_value);

        View fatherOccupationRow = view.findViewById(R.id.father_occupation_view);
        View belongsToBplRow = view.findViewById(R.id.belongs_to_bpl_view);
        View aadharRow = view.findViewById(R.id.adhar_no_view);
        View religionRow = view.findViewById(R.id.religion_view);
        View annualIncomeRow = view.findViewById(R.id.annual_income_view);
        View voterCardRow = view.findViewById(R.id.voter_card_no_view);

        // Both null and "" hide the row. Any other string, even one made only of spaces, is shown
        // exactly as stored.
        if (student.getFather_occupation() == null || student.getFather_occupation().isEmpty()) {
            fatherOccupationRow.setVisibility(View.GONE);
        } else {
            fatherOccupationText.setText(student.getFather_occupation());
            fatherOccupationRow.setVisibility(View.VISIBLE);
        }

        // belongs_to_bpl is a string and is shown as stored, without being mapped to a yes/no
        // label.
        if (student.getBelongs_to_bpl() == null || student.getBelongs_to_bpl().isEmpty()) {
            belongsToBplRow.setVisibility(View.GONE);
        } else {
            belongsToBplText.setText(student.getBelongs_to_bpl());
            belongsToBplRow.setVisibility(View.VISIBLE);
        }

        if (student.getAadhaar_no() == null || student.getAadhaar_no().isEmpty()) {
            aadharRow.setVisibility(View.GONE);
        } else {
            aadharText.setText(student.getAadhaar_no());
            aadharRow.setVisibility(View.VISIBLE);
        }

        if (student.getReligion() == null || student.getReligion().isEmpty()) {
            religionRow.setVisibility(View.GONE);
        } else {
            religionText.setText(student.getReligion());
            religionRow.setVisibility(View.VISIBLE);
        }

        // The annual income is kept as a string and shown without number formatting.
        if (student.getAnnual_income() == null || student.getAnnual_income().isEmpty()) {
            annualIncomeRow.setVisibility(View.GONE);
        } else {
            annualIncomeText.setText(student.getAnnual_income());
            annualIncomeRow.setVisibility(View.VISIBLE);
        }

        if (student.getVoter_card_no() == null || student.getVoter_card_no().isEmpty()) {
            voterCardRow.setVisibility(View.GONE);
        } else {
            voterCardText.setText(student.getVoter_card_no());
            voterCardRow.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
