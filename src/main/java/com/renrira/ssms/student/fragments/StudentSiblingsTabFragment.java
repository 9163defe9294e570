/*
 * Lists a student's siblings in a vertical RecyclerView with dividers. newInstance stores the list
 * in the argument bundle, onCreate reads it back into the siblings field, and onCreateView hands
 * it to StudentSiblingsTabAdapter. Create the fragment through newInstance so the arguments exist
 * before onCreate runs.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.student.adapters.StudentSiblingsTabAdapter;
import com.renrira.ssms.student.model.Student;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentSiblingsTabFragment extends BaseFragment {
    public static final String KEY_SIBLINGS = "Siblings";
    private List<Student.Sibling> siblings;

    public static StudentSiblingsTabFragment newInstance(List<Student.Sibling> siblings) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the bundle only accepts ArrayList; a null
        // siblings list throws here.
        args.putParcelableArrayList(KEY_SIBLINGS, new ArrayList<>(siblings));
        StudentSiblingsTabFragment studentSiblingsTabFragment = new StudentSiblingsTabFragment();
        studentSiblingsTabFragment.setArguments(args);
        return studentSiblingsTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an immutable empty list is used; if the key is missing from the
        // bundle, getParcelableArrayList returns null instead.
        siblings = getArguments() != null ? getArguments().getParcelableArrayList(KEY_SIBLINGS) : Collections.emptyList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_student_siblings_tab, viewGroup, false);
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.addItemDecoration(new DividerItemDecoration(viewGroup.getContext(), DividerItemDecoration.VERTICAL));
            // A null or empty list sets no adapter at all, so the view shows no rows.
            recyclerView.setAdapter(!CollectionUtils.isEmpty(siblings) ? new StudentSiblingsTabAdapter(getContext(), siblings) : null);
        }
        return view;
    }
}
