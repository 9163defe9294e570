/*
 * Lists the student's subjects in a vertical RecyclerView. It reads the Student and the
 * hideTeacherInSubjects flag from the fragment arguments and hands the subject list and the flag
 * to StudentSubjectAdapter.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.adapter.StudentSubjectAdapter;
import com.renrira.ssms.student.model.Student;

public class SProfileSubjectTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.s_profile_subjects_fragment, container, false);
        Student student = getArguments() != null ? getArguments().getParcelable("student") : null;
        // The flag defaults to false both when the key is missing and when there are no arguments
        // at all.
        boolean hideTeacherInSubjects = getArguments() != null ? getArguments().getBoolean("hideTeacherInSubjects", false) : false;
        RecyclerView subjectListRV = v.findViewById(R.id.subject_list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        subjectListRV.setLayoutManager(llm);
        // setHasFixedSize tells RecyclerView that changes in adapter content do not alter its own
        // size.
        subjectListRV.setHasFixedSize(true);
        subjectListRV.setAdapter(new StudentSubjectAdapter(getContext(), student.getSubjects(), hideTeacherInSubjects));
        return v;
    }
}
