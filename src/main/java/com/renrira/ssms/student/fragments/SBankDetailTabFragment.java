/*
 * Shows a student's bank name, account number and IFSC code from the "student" parcelable
 * argument. Each row is shown only when its string is non-null and non-empty, and hidden
 * otherwise. A Student argument is required, because its getters are called without a check.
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

public class SBankDetailTabFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Student student = null;
        if (getArguments() != null) {
            student = getArguments().getParcelable("student");
        }
        View myView = inflater.inflate(R.layout.s_bank_detail_fragment, container, false);

        TextView bank_name = myView.findViewById(R.id.bank_name_value);
        TextView bank_account_no = myView.findViewById(R.id.bank_account_no_value);
        TextView ifsc_code = myView.findViewById(R.id.ifsc_code_value);

        // Visibility is set on these row views, so the whole row disappears rather than only the
        // value text.
        View bank_name_view = myView.findViewById(R.id.bank_name_view);
        View bank_account_no_view = myView.findViewById(R.id.bank_account_no_view);
        View ifsc_code_view = myView.findViewById(R.id.ifsc_code_view);


        if (student.getBank_name() != null && !student.getBank_name().isEmpty()) {
            bank_name.setText(student.getBank_name());
            bank_name_view.setVisibility(View.VISIBLE);
        } else {
            bank_name_view.setVisibility(View.GONE);
        }

        // An account number of "" hides its row, the same as a null one.
        if (student.getBank_account_no() != null && !student.getBank_account_no().isEmpty()) {
            bank_account_no.setText(student.getBank_account_no());
            bank_account_no_view.setVisibility(View.VISIBLE);
        } else {
            bank_account_no_view.setVisibility(View.GONE);
        }

        if (student.getIfsc_code() != null && !student.getIfsc_code().isEmpty()) {
            ifsc_code.setText(student.getIfsc_code());
            ifsc_code_view.setVisibility(View.VISIBLE);
        } else {
            ifsc_code_view.setVisibility(View.GONE);
        }


        return myView;
    }
}
