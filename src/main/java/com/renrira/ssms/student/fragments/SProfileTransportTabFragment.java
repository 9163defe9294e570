/*
 * Shows a student's pickup and drop transport details from the Transport inside the Student
 * argument. Each leg has its own container, shown only when its point is a non-empty string and
 * filled with operator rows, bus registration number, location and an optional time. A
 * self-transport label appears only when neither leg has a point.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.transport.TransportActivity;

public class SProfileTransportTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_profile_transport_fragment, container, false);
        Student student = getArguments() != null ? getArguments().getParcelable("student") : null;
        Transport transport = student.getTransport();
        View pickContainer = v.findViewById(R.id.pick_operator_detail_container);
        TextView self = v.findViewById(R.id.self_transport);
        // Unlike the profile fields, the point is not trimmed, so a point made only of spaces
        // still counts as present.
        if (transport.getPick_point() != null && transport.getPick_point().length() > 0) {
            pickContainer.setVisibility(View.VISIBLE);
            Transport.Operator[] operators = transport.getPick_operators();
            LinearLayout operatorContainer = v.findViewById(R.id.pick_operator_details);
            // The pick operator array is passed together with the inflater, the parent container
            // and the LinearLayout reserved for operator rows.
            TransportActivity.addOperatorRows(inflater, container, operatorContainer, operators);
            TextView pickBusNo = v.findViewById(R.id.pick_bus_no);
            TextView pickLocation = v.findViewById(R.id.pick_location_view);
            // The time row has its own visibility rule inside the leg: it shows only when the pick
            // time is non-null and non-empty.
            if (transport.getPick_time() != null && transport.getPick_time().length() > 0) {
                v.findViewById(R.id.pick_time_container).setVisibility(View.VISIBLE);
                TextView pickTime = v.findViewById(R.id.pick_time);
                pickTime.setText(transport.getPick_time());
            } else
                v.findViewById(R.id.pick_time_container).setVisibility(View.GONE);
            pickBusNo.setText(transport.getPick_registration_no());
            pickLocation.setText(transport.getPick_point() != null ? transport.getPick_point() : "");
        } else
            pickContainer.setVisibility(View.GONE);

        View dropContainer = v.findViewById(R.id.drop_operator_detail_container);
        // The drop leg repeats the pick steps with the drop fields and drop view ids. The two legs
        // are independent, so either, both or neither may show.
        if (transport.getDrop_point() != null && transport.getDrop_point().length() > 0) {
            dropContainer.setVisibility(View.VISIBLE);
            Transport.Operator[] operators = transport.getDrop_operators();
            LinearLayout operatorContainer = v.findViewById(R.id.drop_operator_details);
            TransportActivity.addOperatorRows(inflater, container, operatorContainer, operators);
            TextView dropBusNo = v.findViewById(R.id.drop_bus_no);
            TextView dropLocation = v.findViewById(R.id.drop_location_view);
            if (transport.getDrop_time() != null && transport.getDrop_time().length() > 0) {
                v.findViewById(R.id.drop_time_container).setVisibility(View.VISIBLE);
                TextView dropTime = v.findViewById(R.id.drop_time);
                dropTime.setText(transport.getDrop_time());
            } else
                v.findViewById(R.id.drop_time_container).setVisibility(View.GONE);

            dropBusNo.setText(transport.getDrop_registration_no());
            dropLocation.setText(transport.getDrop_point() != null ? transport.getDrop_point() : "");
        } else
            dropContainer.setVisibility(View.GONE);
        // The self label uses the same non-null, non-empty test on both points as the two
        // containers, so it is visible exactly when both containers are hidden.
        if ((transport.getPick_point() != null && !transport.getPick_point().isEmpty()) || (transport.getDrop_point() != null && !transport.getDrop_point().isEmpty()))
            self.setVisibility(View.GONE);
        else
            self.setVisibility(View.VISIBLE);
        return v;
    }
}
