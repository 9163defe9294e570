/*
 * Lists the student's subjects in a vertical RecyclerView, passing StudentProfile.getSubjects()
 * from the "student" argument to a StudentSubjectAdapter.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.StudentSubjectAdapter;
import com.renrira.ssms.model.StudentProfile;

public class StudentProfileSubjectTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_subjects_fragment, container, false);

        // Requires an arguments bundle with a StudentProfile under "student"; getArguments() is
        // dereferenced without a null check.
        StudentProfile student = getArguments().getParcelable("student");

        RecyclerView subjectList = view.findViewById(R.id.subject_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        subjectList.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter content changes do not change its own size, letting it
        // skip re-measuring itself when items change.
        subjectList.setHasFixedSize(true);
        StudentSubjectAdapter adapter = new StudentSubjectAdapter(getContext(), student.getSubjects());
        subjectList.setAdapter(adapter);

        return view;
    }
}
