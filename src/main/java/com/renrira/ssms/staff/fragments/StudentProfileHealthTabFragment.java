/*
 * Shows a student's health details (height, weight, blood group, dental hygiene and per-eye
 * vision) from the StudentProfile stored under "student" in the fragment arguments. Each row is
 * shown only when its value is non-blank after trimming and removed with GONE otherwise. The two
 * eye values use INVISIBLE, and their shared container is removed only when both are blank.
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

public class StudentProfileHealthTabFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_health_fragment, container, false);

        // Requires an arguments bundle holding a StudentProfile under "student", the same key
        // StudentProfileDetailTabFragment uses; without a bundle getArguments() returns null and
        // this line throws.
        StudentProfile student = getArguments().getParcelable("student");

        TextView height;
        TextView weight;
        TextView bloodGroup;
        TextView dentalHygiene;
        TextView leftEyeVision;
        TextView rightEyeVision;
        View eyeVisionContainer;
        View dentalHygieneContainer;
        View bloodGroupContainer;
        View heightContainer;
        View weightContainer;

        height = view.findViewById(R.id.height);
        weight = view.findViewById(R.id.weight);
        bloodGroup = view.findViewById(R.id.blood_group);
        dentalHygiene = view.findViewById(R.id.dental_hygiene);
        leftEyeVision = view.findViewById(R.id.left_eye_vision);
        rightEyeVision = view.findViewById(R.id.right_eye_vision);
        eyeVisionContainer = view.findViewById(R.id.eye_vision_container);
        dentalHygieneContainer = view.findViewById(R.id.dental_hygiene_container);
        bloodGroupContainer = view.findViewById(R.id.blood_group_container);
        heightContainer = view.findViewById(R.id.height_container);
        weightContainer = view.findViewById(R.id.weight_container);

        // The visibility checks below decide whether these rows appear; text set here is replaced
        // in the same branches when a value is present.
        height.setText(student.getHeight());
        weight.setText(student.getWeight());
        bloodGroup.setText(student.getBlood_group());

        if (student.getHeight() != null && student.getHeight().trim().length() > 0) {
            height.setText(student.getHeight());
            heightContainer.setVisibility(View.VISIBLE);
        }
        else {
            heightContainer.setVisibility(View.GONE);
        }

        if (student.getWeight() != null && student.getWeight().trim().length() > 0) {
            weight.setText(student.getWeight());
            weightContainer.setVisibility(View.VISIBLE);
        }
        else {
            weightContainer.setVisibility(View.GONE);
        }

        if (student.getBlood_group() != null && student.getBlood_group().trim().length() > 0) {
            bloodGroup.setText(student.getBlood_group());
            bloodGroupContainer.setVisibility(View.VISIBLE);
        }
        else {
            bloodGroupContainer.setVisibility(View.GONE);
        }

        if (student.getDental_hygiene() != null && student.getDental_hygiene().trim().length() > 0) {
            dentalHygiene.setText(student.getDental_hygiene());
            dentalHygieneContainer.setVisibility(View.VISIBLE);
        }
        else {
            dentalHygieneContainer.setVisibility(View.GONE);
        }

        // INVISIBLE, unlike GONE, keeps the eye's space in the layout while hiding its text.
        if (student.getLeft_vision() != null && student.getLeft_vision().trim().length() > 0) {
            leftEyeVision.setText(student.getLeft_vision());
            leftEyeVision.setVisibility(View.VISIBLE);
        }
        else {
            leftEyeVision.setVisibility(View.INVISIBLE);
        }

        if (student.getRight_vision() != null && student.getRight_vision().trim().length() > 0) {
            rightEyeVision.setText(student.getRight_vision());
            rightEyeVision.setVisibility(View.VISIBLE);
        }
        else {
            rightEyeVision.setVisibility(View.INVISIBLE);
        }

        // The container appears if either eye has a value; for example left "6/6" and right blank
        // shows the container with only the left value visible.
        if ((student.getLeft_vision() != null && student.getLeft_vision().trim().length() > 0) ||
                (student.getRight_vision() != null && student.getRight_vision().trim().length() > 0)) {
            eyeVisionContainer.setVisibility(View.VISIBLE);
        }
        else {
            eyeVisionContainer.setVisibility(View.GONE);
        }

        return view;
    }
}
