/*
 * Shows a staff member's personal details as a column of rows, reading a Staff parcelable stored
 * under "staff" in the fragment arguments. Each field controls one row: when the value is present
 * it is written and the row shown, otherwise the row is hidden. The layout must therefore contain
 * every text and row id looked up here. If there are no arguments or no staff entry, the inflated
 * layout is returned as it is.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.staff.model.Staff;

public class ProfileDetailTabFragment extends Fragment {

    public ProfileDetailTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_detail_fragment, container, false);
        Staff staff = null;
        // getArguments returns null when the fragment was created without a bundle, so it is
        // checked before reading.
        if (getArguments() != null) {
            staff = getArguments().getParcelable("staff");
        }
        if (staff == null) {
            // Returning before any lookup leaves every row at its visibility from the XML layout.
            return view;
        }

        TextView dobText = view.findViewById(R.id.dob);
        TextView fatherNameText = view.findViewById(R.id.father_name);
        TextView addressText = view.findViewById(R.id.visitor_address);
        TextView emailText = view.findViewById(R.id.email);
        TextView contactText = view.findViewById(R.id.contact);
        TextView aadharText = view.findViewById(R.id.aadhar_no);
        TextView qualificationText = view.findViewById(R.id.qualification);
        TextView spouseText = view.findViewById(R.id.spouse_name);

        View dobRow = view.findViewById(R.id.dob_view);
        View fatherNameRow = view.findViewById(R.id.father_name_view);
        View addressRow = view.findViewById(R.id.address_view);
        View emailRow = view.findViewById(R.id.email_view);
        View contactRow = view.findViewById(R.id.contact_view);
        View aadharRow = view.findViewById(R.id.aadhar_no_view);
        View qualificationRow = view.findViewById(R.id.qualification_view);
        View spouseRow = view.findViewById(R.id.spouse_name_view);

        View usernameRow = view.findViewById(R.id.username_view);
        View passwordRow = view.findViewById(R.id.password_view);

        // The layout includes username and password rows, and this tab always hides them.
        usernameRow.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);

        // The spouse row shows only when marital status is "married" in any letter case and the
        // spouse name is non-blank. For example, "Married" with a name of " " hides the row, and
        // "Single" hides it even when a name is set.
        if (staff.getMarital_status() != null
                && staff.getMarital_status().equalsIgnoreCase("married")
                && staff.getSpouse_name() != null
                && staff.getSpouse_name().trim().length() > 0) {
            spouseText.setText(staff.getSpouse_name());
            spouseRow.setVisibility(View.VISIBLE);
        } else {
            spouseRow.setVisibility(View.GONE);
        }

        // This check uses isEmpty without trimming, so a value of only spaces counts as present
        // and is shown.
        if (staff.getFormatted_dob() == null || staff.getFormatted_dob().isEmpty()) {
            dobRow.setVisibility(View.GONE);
        } else {
            dobText.setText(staff.getFormatted_dob());
            dobRow.setVisibility(View.VISIBLE);
        }

        if (staff.getAddress() == null || staff.getAddress().isEmpty()) {
            addressRow.setVisibility(View.GONE);
        } else {
            addressText.setText(staff.getAddress());
            addressRow.setVisibility(View.VISIBLE);
        }

        if (staff.getQualification() == null || staff.getQualification().isEmpty()) {
            qualificationRow.setVisibility(View.GONE);
        } else {
            qualificationText.setText(staff.getQualification());
            qualificationRow.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike. When a salutation exists it is joined with a
        // space: "Mr" with " Abc " gives "Mr Abc"; with no salutation the result is just "Abc".
        if (TextUtils.isEmpty(staff.getFather_name())) {
            fatherNameRow.setVisibility(View.GONE);
        } else {
            String fatherName = staff.getFather_name().trim();
            if (!TextUtils.isEmpty(staff.getFather_salutation())) {
                fatherName = staff.getFather_salutation() + " " + fatherName;
            }
            fatherNameText.setText(fatherName);
            fatherNameRow.setVisibility(View.VISIBLE);
        }

        if (staff.getEmail() == null || staff.getEmail().isEmpty()) {
            emailRow.setVisibility(View.GONE);
        } else {
            emailText.setText(staff.getEmail());
            emailRow.setVisibility(View.VISIBLE);
        }

        if (staff.getAdhaar_card_no() == null || staff.getAdhaar_card_no().isEmpty()) {
            aadharRow.setVisibility(View.GONE);
        } else {
            aadharText.setText(staff.getAdhaar_card_no());
            aadharRow.setVisibility(View.VISIBLE);
        }

        // The contact row shows only the mobile field.
        if (staff.getMobile() == null || staff.getMobile().isEmpty()) {
            contactRow.setVisibility(View.GONE);
        } else {
            contactText.setText(staff.getMobile());
            contactRow.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
