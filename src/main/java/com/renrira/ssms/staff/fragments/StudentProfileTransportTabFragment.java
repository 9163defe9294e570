/*
 * Shows the student's pick-up and drop transport details from the StudentProfile read in onCreate.
 * Each section is shown only when the transport object exists and its pick or drop point is a
 * non-empty string; it then fills in operator rows through TransportActivity.addOperatorRows and
 * sets the time and bus registration number. Without a student the layout is returned as inflated,
 * with no section touched.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.transport.TransportActivity;

public class StudentProfileTransportTabFragment extends Fragment {


    /**
     * Null when the fragment has no arguments, in which case onCreateView leaves every section at
     * its layout default.
     */
    StudentProfile student;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student = getArguments() != null ? getArguments().getParcelable("student") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_transport_fragment, container, false);
        if(student != null) {
            Transport transport = student.getTransport();
            View pickOperatorDetailContainer = view.findViewById(R.id.pick_operator_detail_container);
            // The pick point alone gates the section, so time and bus number are shown only when a
            // point is set; length() does not trim, so " " still counts as set.
            if(transport != null && transport.getPick_point() != null && transport.getPick_point().length() > 0) {
                pickOperatorDetailContainer.setVisibility(View.VISIBLE);
                Transport.Operator[] operators = transport.getPick_operators();
                LinearLayout pickDetails = view.findViewById(R.id.pick_operator_details);
                // Operator rows for the pick-up route are added into pickDetails by
                // TransportActivity.addOperatorRows.
                TransportActivity.addOperatorRows(inflater, container, pickDetails, operators);
                TextView pickTime = view.findViewById(R.id.pick_time);
                TextView pickBusNo = view.findViewById(R.id.pick_bus_no);

                pickTime.setText(transport.getPick_time());
                pickBusNo.setText(transport.getPick_registration_no());
            }
            else {
                pickOperatorDetailContainer.setVisibility(View.GONE);
            }

            View dropOperatorDetailContainer = view.findViewById(R.id.drop_operator_detail_container);
            // The drop section uses the same gate on the drop point, with its own operators, time
            // and registration number.
            if(transport != null && transport.getDrop_point() != null && transport.getDrop_point().length() > 0) {
                dropOperatorDetailContainer.setVisibility(View.VISIBLE);
                Transport.Operator[] operators = transport.getDrop_operators();
                LinearLayout dropDetails = view.findViewById(R.id.drop_operator_details);
                TransportActivity.addOperatorRows(inflater, container, dropDetails, operators);
                TextView dropTime = view.findViewById(R.id.drop_time);
                TextView dropBusNo = view.findViewById(R.id.drop_bus_no);

                dropTime.setText(transport.getDrop_time());
                dropBusNo.setText(transport.getDrop_registration_no());
            }
            else {
                dropOperatorDetailContainer.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
