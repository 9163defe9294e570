/*
 * Lists the students given one assignment with their submission and check state, narrowed by three
 * filters. onCreate takes the assignment pk from the arguments that newInstance stores.
 * onViewCreated wires the list, pull-to-refresh and the three filter rows; each row opens a bottom
 * dialog whose choice sets a filter field, relabels the rows and reloads. refreshData sends the
 * current filters to the submissions service. A successful reply replaces the section choices
 * offered by the section dialog and the rows of the adapter.
 */
package com.renrira.ssms.assignments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.adapter.AssignmentSubmissionsAdapter;
import com.renrira.ssms.assignments.dialog.BottomDialogSelectCheckedStatus;
import com.renrira.ssms.assignments.dialog.BottomDialogSelectSection;
import com.renrira.ssms.assignments.dialog.BottomDialogSelectSubmissionStatus;
import com.renrira.ssms.assignments.model.SubmissionsModel;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The "SUBMISSIONS" tab of an assignment: the students it was given to, with when they submitted
 * and whether the teacher has checked the work. The list can be narrowed to one class section, to
 * submitted or not submitted work, and to checked or unchecked work; tapping a student opens the
 * submission for checking.
 */
public class AssignmentSubmissionsFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the pk and onCreate reads it back.
     */
    private static final String ASSIGNMENT_PK = "assignment_pk";

    /**
     * Set in onCreate: the pk given to newInstance, -1 when the arguments lack the key, and left
     * at 0 when there are no arguments at all.
     */
    private long assignmentPk;
    private AssignmentSubmissionsAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView sectionFilterView;
    private TextView submissionStatusFilterView;
    private TextView checkedStatusFilterView;
    private View noSubmissionsView;

    /**
     * Section choices handed to BottomDialogSelectSection, refilled in place from each successful
     * reply's classes. Until the first reply arrives it is empty, so an early tap opens the dialog
     * with no sections.
     */
    private final List<ClassSection> sections = new ArrayList<>();
    /**
     * The three filters are sent with every request. Null means no filter on that criterion, which
     * updateFilterViews shows as "All Sections", "All" or "Any".
     */
    private ClassSection selectedSection;
    private Boolean submitted;
    private Boolean checked;

    public AssignmentSubmissionsFragment() {
    }

    /**
     * Fragments are recreated through the no-argument constructor with their saved arguments, so
     * the pk travels in the Bundle rather than a constructor parameter.
     */
    public static AssignmentSubmissionsFragment newInstance(long assignmentPk) {
        AssignmentSubmissionsFragment fragment = new AssignmentSubmissionsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ASSIGNMENT_PK, assignmentPk);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            assignmentPk = getArguments().getLong(ASSIGNMENT_PK, -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignment_submissions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // A swipe calls refreshData with the indicator already showing.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        noSubmissionsView = view.findViewById(R.id.no_submissions);

        RecyclerView recyclerView = view.findViewById(R.id.submissions_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Starts empty; each successful reply replaces its rows through setData.
        mAdapter = new AssignmentSubmissionsAdapter(requireContext(), new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        sectionFilterView = view.findViewById(R.id.section_filter);
        submissionStatusFilterView = view.findViewById(R.id.submission_status_filter);
        checkedStatusFilterView = view.findViewById(R.id.checked_status_filter);

        // The new section is stored and the labels are redone before reloading, so the row shows
        // the choice while the request runs.
        sectionFilterView.setOnClickListener(v -> new BottomDialogSelectSection() {
            @Override
            public void onSectionSelect(ClassSection classSection) {
                selectedSection = classSection;
                updateFilterViews();
                refreshData();
            }
        }.showDialog(requireContext(), sections));

        submissionStatusFilterView.setOnClickListener(v -> new BottomDialogSelectSubmissionStatus() {
            @Override
            public void onSubmissionStatusSelect(Boolean isSubmitted) {
                // A null choice clears the filter.
                submitted = isSubmitted;
                updateFilterViews();
                refreshData();
            }
        }.showDialog(requireContext()));

        checkedStatusFilterView.setOnClickListener(v -> new BottomDialogSelectCheckedStatus() {
            @Override
            public void onCheckedStatusChange(Boolean isChecked) {
                // A null choice clears the filter.
                checked = isChecked;
                updateFilterViews();
                refreshData();
            }
        }.showDialog(requireContext()));

        // All three fields start null, so the rows first read "All Sections", "All" and "Any".
        updateFilterViews();

        // The indicator is shown for the first load.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    private void updateFilterViews() {
        sectionFilterView.setText(selectedSection == null ? "All Sections" : selectedSection.getClassname());
        // Null shows "All", true shows "Submitted" and false shows "Not Submitted". The null test
        // comes first, so unboxing never meets null.
        submissionStatusFilterView.setText(submitted == null ? "All" : submitted ? "Submitted" : "Not Submitted");
        checkedStatusFilterView.setText(checked == null ? "Any" : checked ? "Checked" : "Unchecked");
    }

    private void refreshData() {
        User user = Util.getUser(requireContext());

        // The section filter goes out as JSON text. With no section chosen it is "[]"; with a
        // section of pk 12 it is "[12]".
        JsonArray sectionPks = new JsonArray();
        if (selectedSection != null) {
            sectionPks.add(selectedSection.getPk());
        }

        // A swipe has already turned the indicator on, but a filter change has not, so it is
        // turned on here.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        AssignmentService service = ServiceLoader.createService(AssignmentService.class);
        // checked and submitted are passed as Boolean objects, so a null filter reaches the
        // service as null rather than false.
        service.submissions("mobile", user.getToken(), assignmentPk, sectionPks.toString(), checked, submitted)
                .enqueue(new CallbackHandlerImpl<SubmissionsModel>(requireContext(), true, true, SubmissionsModel.class) {
                    @Override
                    protected void success(SubmissionsModel model) {
                        stopRefreshing();
                        // The section choices change only when the reply carries classes; a null
                        // keeps the previous ones.
                        if (model.getClasses() != null) {
                            sections.clear();
                            sections.addAll(model.getClasses());
                        }
                        // Null students count as an empty list, so the adapter is cleared and the
                        // empty view shows.
                        List<SubmissionsModel.AssignmentStudent> students = model.getStudents() != null
                                ? model.getStudents() : new ArrayList<>();
                        mAdapter.setData(students);
                        noSubmissionsView.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void failure(Throwable t) {
                        stopRefreshing();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        stopRefreshing();
                    }
                });
    }

    /**
     * Turns the indicator off only when the layout exists and is showing it, so it can be called
     * from every callback path.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
