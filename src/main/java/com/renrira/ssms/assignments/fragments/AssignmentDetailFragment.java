/*
 * Fetches one assignment by its pk with the signed-in user's token and shows it, loading on first
 * view, on swipe and after the edit form returns RESULT_OK. newInstance stores the pk and the edit
 * flag as arguments, onCreate reads them back, and onViewCreated binds every view before the first
 * refreshData, so updateView always finds its views set. Each reload rewrites every view from the
 * fetched assignment, hiding the sections, description and attachment label when they are empty.
 * The edit button is shown only when editing is allowed and opens the form for a result under
 * EDIT_ASSIGNMENT.
 */
package com.renrira.ssms.assignments.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.assignments.AddOrEditAssignmentActivity;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The "DETAILS" tab of an assignment as the staff see it: name and marks, subject, teacher, the
 * class sections it was given to, when it starts and is due, its status, description and
 * attachments. When editing is allowed an edit action opens the assignment form for it.
 */
public class AssignmentDetailFragment extends BaseFragment implements ZContext {

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same strings.
     */
    private static final String ASSIGNMENT_PK = "assignment_pk";
    private static final String EDIT_ALLOWED = "edit_allowed";
    /**
     * Request code for the edit form, matched again in onActivityResult.
     */
    private static final int EDIT_ASSIGNMENT = 1;

    private long assignmentPk;
    private boolean editAllowed;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nameView;
    private TextView subjectView;
    private TextView teacherView;
    private FlexboxLayout sectionsView;
    private TextView startDateView;
    private TextView dueDateView;
    private TextView statusView;
    private TextView descriptionView;
    private View attachmentLabel;
    private AssignmentAttachmentAdapter attachmentAdapter;

    public AssignmentDetailFragment() {
    }

    public static AssignmentDetailFragment newInstance(long assignmentPk, boolean editAllowed) {
        AssignmentDetailFragment fragment = new AssignmentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ASSIGNMENT_PK, assignmentPk);
        bundle.putBoolean(EDIT_ALLOWED, editAllowed);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing pk reads as -1; with no arguments at all the fields keep their defaults of
            // 0 and false.
            assignmentPk = getArguments().getLong(ASSIGNMENT_PK, -1);
            editAllowed = getArguments().getBoolean(EDIT_ALLOWED, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignment_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        nameView = view.findViewById(R.id.name);
        subjectView = view.findViewById(R.id.subject);
        teacherView = view.findViewById(R.id.teacher);
        sectionsView = view.findViewById(R.id.sections);
        startDateView = view.findViewById(R.id.start_date);
        dueDateView = view.findViewById(R.id.due_date);
        statusView = view.findViewById(R.id.status);
        descriptionView = view.findViewById(R.id.description);
        attachmentLabel = view.findViewById(R.id.attachment_label);

        // The adapter starts empty and is filled by setData in updateView on each load.
        attachmentAdapter = new AssignmentAttachmentAdapter(this, requireContext(), new ArrayList<>(), false);
        ExpandableHeightGridView attachmentView = view.findViewById(R.id.assignment_attachments);
        attachmentView.setExpanded(true);
        attachmentView.setAdapter(attachmentAdapter);
        attachmentAdapter.setAttachment_background_resource(R.drawable.border_1dp_rounded);

        View editButton = view.findViewById(R.id.edit_assignment);
        editButton.setVisibility(editAllowed ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), AddOrEditAssignmentActivity.class);
            // Passes this assignment's pk so the form opens on it rather than on a new assignment.
            intent.putExtra("assignment_pk", assignmentPk);
            startActivityForResult(intent, EDIT_ASSIGNMENT);
        });

        // Shows the spinner for the first load; stopRefreshing clears it whether the request
        // succeeds or fails.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    private void refreshData() {
        User user = Util.getUser(requireContext());
        Assignment.detail(requireContext(), user.getToken(), assignmentPk, new Callback<Assignment>() {
            @Override
            public void onSuccess(Assignment assignment) {
                stopRefreshing();
                // The reply can arrive after the view is destroyed; updateView touches views and
                // calls requireContext, so it runs only while a view exists.
                if (getView() != null) {
                    updateView(assignment);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        // Guards against a call before onViewCreated and avoids resetting a spinner that is
        // already off.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updateView(Assignment assignment) {
        // Marks that are null or not above zero leave the plain name; otherwise the marks are
        // appended in their default string form, e.g. "Essay (20 Marks)".
        if (assignment.getMarks() != null && assignment.getMarks() > 0) {
            nameView.setText(String.format("%s (%s Marks)", assignment.getName(), assignment.getMarks()));
        } else {
            nameView.setText(assignment.getName());
        }
        subjectView.setText(assignment.getSubject_name());
        teacherView.setText(assignment.getTeacher_name());

        // Cleared first so a reload replaces the section chips instead of adding a second set.
        sectionsView.removeAllViews();
        if (assignment.getClasses() != null && !assignment.getClasses().isEmpty()) {
            sectionsView.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            for (ClassSection section : assignment.getClasses()) {
                View sectionLayout = inflater.inflate(R.layout.layout_assignment_list_section, sectionsView, false);
                TextView className = sectionLayout.findViewById(R.id.class_name);
                // Each chip reads class name, a hyphen, then section, e.g. "5" and "A" give "5-A".
                className.setText(String.format("%s-%s", section.getClassname(), section.getSection()));
                sectionsView.addView(sectionLayout);
            }
        } else {
            sectionsView.setVisibility(View.GONE);
        }

        // The start time is epoch milliseconds, shown as day with short month, then 12-hour time,
        // e.g. "05 Mar | 02:30 PM".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(assignment.getStart_time());
        startDateView.setText(String.format("%s | %s", Util.formatDate(calendar.getTime(), "dd MMM"),
                Util.formatDate(calendar.getTime(), "hh:mm a")));

        // The end time is the due date.
        calendar.setTimeInMillis(assignment.getEnd_time());
        // Reuses the same Calendar, now set to the end time, formatted the same way after "Due
        // at".
        dueDateView.setText(String.format("Due at %s | %s", Util.formatDate(calendar.getTime(), "dd MMM"),
                Util.formatDate(calendar.getTime(), "hh:mm a")));

        statusView.setText(assignment.getStatus());
        // Status matching ignores case; any other value, null included, falls through to blue.
        if ("Published".equalsIgnoreCase(assignment.getStatus())) {
            statusView.setTextColor(Util.getAttributeColor(requireContext(), R.attr.colorSuccess));
        } else if ("Unpublished".equalsIgnoreCase(assignment.getStatus())) {
            statusView.setTextColor(Util.getAttributeColor(requireContext(), R.attr.colorError));
        } else {
            statusView.setTextColor(Util.getColor(requireContext(), R.color.blue));
        }

        // TextUtils.isEmpty treats both null and "" as no description, which hides the view.
        if (!TextUtils.isEmpty(assignment.getDescription())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(assignment.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        boolean attachmentsAvailable = assignment.getAttachments() != null && !assignment.getAttachments().isEmpty();
        attachmentLabel.setVisibility(attachmentsAvailable ? View.VISIBLE : View.GONE);
        // An empty list rather than null is passed so attachments from an earlier load are
        // cleared.
        attachmentAdapter.setData(attachmentsAvailable ? assignment.getAttachments() : new ArrayList<>());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit form reloads; a cancelled edit keeps the data already
        // shown.
        if (requestCode == EDIT_ASSIGNMENT && resultCode == android.app.Activity.RESULT_OK) {
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }
    }
}
