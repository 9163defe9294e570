/*
 * Shows either students or staff in a vertical list, picking which one from a tab id stored in the
 * fragment arguments. The owner creates the fragment through newInstance, then passes in both
 * lists and the selection listener through the setters. These values are read only when
 * onCreateView builds the adapter, so calling a setter later changes the field but not the adapter
 * already built. When the chosen list is empty, the empty view is shown instead of rows.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.UsersListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.staff.model.Staff;

import java.util.ArrayList;
import java.util.List;

public class UsersListFragment extends BaseFragment {
    /**
     * Tab ids are negative constants. onCreateView treats any id other than TAB_STUDENTS as the
     * staff tab.
     */
    public static final int TAB_STUDENTS = -46;
    public static final int TAB_STAFFS = -62;

    private static final String TAB_TAG = "Tab tag";
    private OnUsersListFragmentInteractionListener mListener;
    /**
     * Falls back to students when no arguments were supplied.
     */
    private int currentTabTagId = TAB_STUDENTS;
    private View emptyView;
    private UsersListAdapter usersListAdapter;
    /**
     * Both lists start empty so the isEmpty checks in onCreateView work if a setter is never
     * called. The setters must not pass null, since onCreateView calls isEmpty on whichever list
     * matches the tab.
     */
    private List<StudentProfile> studentList = new ArrayList<>();
    private List<Staff> staffList = new ArrayList<>();

    public UsersListFragment() {
    }

    public void setStudentList(List<StudentProfile> studentList) {
        this.studentList = studentList;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    /**
     * The tab id goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate reads it back from there.
     */
    public static UsersListFragment newInstance(int tabTagId) {
        UsersListFragment fragment = new UsersListFragment();
        Bundle args = new Bundle();
        args.putInt(TAB_TAG, tabTagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            setTitle("Issued Books");
            // getInt returns TAB_STUDENTS when the bundle has no tab entry.
            currentTabTagId = getArguments().getInt(TAB_TAG, TAB_STUDENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(getValidContext(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the tab id together with the listener that is current at this
        // moment. setOnListFragmentInteractionListener must therefore be called before the view is
        // created for row selections to reach the owner.
        usersListAdapter = new UsersListAdapter(getValidContext(), currentTabTagId, mListener);

        // Only the list that matches the current tab is handed to the adapter, and the empty view
        // follows that same list.
        if (currentTabTagId == TAB_STUDENTS) {

            if (studentList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            usersListAdapter.setStudentProfileList(studentList);
        } else {
            if (staffList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            usersListAdapter.setStaffList(staffList);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(usersListAdapter);
        return view;
    }

    public void setOnListFragmentInteractionListener(OnUsersListFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Implemented by the owner and handed to UsersListAdapter, which reports a selection as a long
     * key.
     */
    public interface OnUsersListFragmentInteractionListener {
        void onSelect(long pk);
    }

}
