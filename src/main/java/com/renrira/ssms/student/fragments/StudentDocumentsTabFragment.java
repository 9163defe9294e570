/*
 * Shows the documents of the student passed in this fragment's arguments as a vertical list with
 * dividers. onCreateView inflates the layout and calls getStudentDocuments, which reads the
 * "student" parcelable and returns its document array. When the inflated root is a RecyclerView,
 * the array is wrapped in a list for StudentDocumentsTabAdapter. With no arguments, no student or
 * no documents, the adapter is left null and the list stays empty.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.Document;
import com.renrira.ssms.student.adapters.StudentDocumentsTabAdapter;
import com.renrira.ssms.student.model.Student;

import java.util.Arrays;

public class StudentDocumentsTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_student_documents_tab, viewGroup, false);
        Document[] documents = getStudentDocuments();
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.addItemDecoration(new DividerItemDecoration(viewGroup.getContext(), DividerItemDecoration.VERTICAL));
            // Arrays.asList wraps the array in a fixed-size list without copying it, so the
            // adapter sees the student's own array.
            recyclerView.setAdapter(documents != null ? new StudentDocumentsTabAdapter(getContext(), Arrays.asList(documents)) : null);
        }
        return view;
    }

    public Document[] getStudentDocuments() {
        Student student =null;
        if (getArguments() != null)
            student = getArguments().getParcelable("student");
        // Returns null rather than an empty array when nothing was passed, and onCreateView checks
        // for that null.
        return student != null ? student.getDocuments() : null;
    }
}
