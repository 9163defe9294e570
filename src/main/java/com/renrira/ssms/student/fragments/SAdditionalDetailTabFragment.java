/*
 * Shows a student's additional details, read from the Student parcelable stored under "student" in
 * the fragment arguments. Each of the six fields follows the same pattern. When the string is
 * non-null and non-empty, the value text view is filled and its row made visible. Otherwise the
 * row is hidden and the text view stays as inflated. The fragment expects arguments holding a
 * Student, because every getter below is called on it directly.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.Student;

public class SAdditionalDetailTabFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when the fragment has no arguments. getParcelable also gives null when the
        // "student" key is absent.
        Student student = null;
        if (getArguments() != null) {
            student = getArguments().getParcelable("student");
        }
        View myView = inflater.inflate(R.layout.s_additional_detail_fragment, container, false);

        // Each value text view has a matching row view, and it is the row that is shown or hidden,
        // not the text view.
        TextView father_occupation = myView.findViewById(R.id.father_occupation_value);
        TextView belongs_to_bpl = myView.findViewById(R.id.belongs_to_bpl_value);
        TextView adhar_no = myView.findViewById(R.id.adhar_no_value);
        TextView religion = myView.findViewById(R.id.religion_value);
        TextView annual_income = myView.findViewById(R.id.annual_income_value);
        TextView voter_card_no = myView.findViewById(R.id.voter_card_no_value);

        View father_occupation_view = myView.findViewById(R.id.father_occupation_view);
        View belongs_to_bpl_view = myView.findViewById(R.id.belongs_to_bpl_view);
        View adhar_no_view = myView.findViewById(R.id.adhar_no_view);
        View religion_view = myView.findViewById(R.id.religion_view);
        View annual_income_view = myView.findViewById(R.id.annual_income_view);
        View voter_card_no_view = myView.findViewById(R.id.voter_card_no_view);


        // An empty string is treated the same as null. For example, a father occupation of ""
        // hides that row completely instead of showing a blank value.
        if (student.getFather_occupation() != null && !student.getFather_occupation().isEmpty()) {
            father_occupation.setText(student.getFather_occupation());
            father_occupation_view.setVisibility(View.VISIBLE);
        } else {
            father_occupation_view.setVisibility(View.GONE);
        }

        // The BPL value is shown as its raw string, so whatever text the model holds appears
        // unchanged.
        if (student.getBelongs_to_bpl() != null && !student.getBelongs_to_bpl().isEmpty()) {
            belongs_to_bpl.setText(student.getBelongs_to_bpl());
            belongs_to_bpl_view.setVisibility(View.VISIBLE);
        } else {
            belongs_to_bpl_view.setVisibility(View.GONE);
        }

        // The Aadhaar row appears only when a number is present. This keeps the screen free of
        // empty rows for students without one.
        if (student.getAadhaar_no() != null && !student.getAadhaar_no().isEmpty()) {
            adhar_no.setText(student.getAadhaar_no());
            adhar_no_view.setVisibility(View.VISIBLE);
        } else {
            adhar_no_view.setVisibility(View.GONE);
        }

        if (student.getReligion() != null && !student.getReligion().isEmpty()) {
            religion.setText(student.getReligion());
            religion_view.setVisibility(View.VISIBLE);
        } else {
            religion_view.setVisibility(View.GONE);
        }

        if (student.getAnnual_income() != null && !student.getAnnual_income().isEmpty()) {
            annual_income.setText(student.getAnnual_income());
            annual_income_view.setVisibility(View.VISIBLE);
        } else {
            annual_income_view.setVisibility(View.GONE);
        }

        if (student.getVoter_card_no() != null && !student.getVoter_card_no().isEmpty()) {
            voter_card_no.setText(student.getVoter_card_no());
            voter_card_no_view.setVisibility(View.VISIBLE);
        } else {
            voter_card_no_view.setVisibility(View.GONE);
        }


        // Any rows hidden above stay hidden for this view; nothing here updates them if the
        // arguments change later.
        return myView;
    }
}
