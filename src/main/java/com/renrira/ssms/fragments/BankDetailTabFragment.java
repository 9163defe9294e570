/*
 * Shows a student's bank name, account number and IFSC code. The values come from the
 * StudentProfile stored in the fragment arguments under "student", and the row for any value that
 * is null or empty is hidden.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

public class BankDetailTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStance) {
        // The fragment must be created with arguments holding a StudentProfile under "student",
        // because both the arguments and the profile are dereferenced without a null check.
        StudentProfile student = getArguments().getParcelable("student");
        View view = inflater.inflate(R.layout.bank_detail_fragment, container, false);

        TextView bankNameValue = (TextView) view.findViewById(R.id.bank_name_value);
        TextView bankAccountNoValue = (TextView) view.findViewById(R.id.bank_account_no_value);
        TextView ifscCodeValue = (TextView) view.findViewById(R.id.ifsc_code_value);
        View bankNameView = view.findViewById(R.id.bank_name_view);
        View bankAccountNoView = view.findViewById(R.id.bank_account_no_view);
        View ifscCodeView = view.findViewById(R.id.ifsc_code_view);

        // All three fields follow one rule. A non-empty value is written into its TextView and its
        // row is made VISIBLE, while null or "" sets the row GONE so it takes no space. Setting
        // VISIBLE explicitly keeps the row shown even if the layout starts it hidden.
        if(student.getBank_name() != null && !student.getBank_name().isEmpty()) {
            bankNameValue.setText(student.getBank_name());
            bankNameView.setVisibility(View.VISIBLE);
        } else {
            bankNameView.setVisibility(View.GONE);
        }

        if(student.getBank_account_no() != null && !student.getBank_account_no().isEmpty()) {
            bankAccountNoValue.setText(student.getBank_account_no());
            bankAccountNoView.setVisibility(View.VISIBLE);
        } else {
            bankAccountNoView.setVisibility(View.GONE);
        }

        if(student.getIfsc_code() != null && !student.getIfsc_code().isEmpty()) {
            ifscCodeValue.setText(student.getIfsc_code());
            ifscCodeView.setVisibility(View.VISIBLE);
        } else {
            ifscCodeView.setVisibility(View.GONE);
        }
        return view;
    }
}
