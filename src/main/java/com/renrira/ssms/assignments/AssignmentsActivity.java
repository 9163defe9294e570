/*
 * Lists assignments in pages of ten, filtered by a date range and a set of class sections. Staff
 * permissions read at creation decide whether the add button shows, whether adding asks for a
 * teacher, and which delete and edit actions the adapter offers. The filter panel switches between
 * a collapsed summary and an expanded editor. Picking dates or sections only updates the labels;
 * the Load button resets paging and fetches. fetchData asks for offset page*pageSize and advances
 * page. Its callback appends rows and clears hasMoreData on a short page, and a failure steps page
 * back. Adding, returning from a detail screen, or deleting reloads from the first page.
 */
package com.renrira.ssms.assignments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.JsonArray;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.assignments.adapter.AssignmentsByStaffAdapter;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.AssignmentPermission;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AssignmentsActivity extends BaseActivity {

    public static final int ADD_ASSIGNMENT = 1;
    public static final int ASSIGNMENT_DETAIL = 2;
    /**
     * Also marks the last page: any response shorter than this ends infinite scrolling.
     */
    private final int pageSize = 10;
    private AssignmentsByStaffAdapter mAdapter;
    /**
     * Gates the infinite-scroll listener; refreshData sets it to true and a short or empty
     * response sets it to false.
     */
    private boolean hasMoreData;
    /**
     * Number of pages requested so far; the next request starts at page*pageSize.
     */
    private int page;
    private boolean askTeacher;
    private boolean newAssignment;
    private User user;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean deleteAssignment;
    private boolean editAssignment;
    private TextView dateRangeText;
    private MaterialDatePicker.Builder<Pair<Long, Long>> builder;
    /**
     * Start and end of the chosen range in the picker's UTC milliseconds; both start at today.
     */
    private Pair<Long, Long> selectedDateRange;
    private TextView sectionsText;
    /**
     * Starts empty, which sends an empty section list with the request.
     */
    private List<ClassSection> selectedSections = new ArrayList<>();
    private View filterViewSmall;
    private View filterViewLarge;
    private TextView dateRangeTextSmall;
    private TextView sectionsTextSmall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignments);

        setupToolbar("Assignments", null, true);

        AppContextHelper.getUserPermissions(this, Util.getUser(this))
                .ifPresent(userPermissions -> {
                    // The cast assumes the permissions object is a staff one. If permissions are
                    // absent, every flag stays false, so the add button is hidden.
                    AssignmentPermission assignments = ((StaffUserPermissions) userPermissions).getAssignments();
                    if (assignments != null) {
                        // Teacher choice is offered unless the user is limited to their own
                        // assignments without class access. For example, showOnly=true and
                        // showMyClass=false gives false.
                        askTeacher = !assignments.isShowOnlyMyAssignments() || assignments.isShowMyClassAssignments();
                        newAssignment = assignments.isAddAllowed();
                        deleteAssignment = assignments.isDeleteAllowed();
                        editAssignment = assignments.isEditAllowed();
                    }
                });

        View addAssignmentButton = findViewById(R.id.add_assignment);
        // Visibility is decided once here and is not updated if permissions change later.
        addAssignmentButton.setVisibility(newAssignment ? View.VISIBLE : View.GONE);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshAssignmentList);

        filterViewSmall = findViewById(R.id.filter_view_small);
        filterViewLarge = findViewById(R.id.filter_view_large);

        dateRangeTextSmall = findViewById(R.id.date_range_text_small);
        dateRangeText = findViewById(R.id.date_range);
        sectionsTextSmall = findViewById(R.id.sections_text_small);
        sectionsText = findViewById(R.id.classes);
        MaterialButton editFilterButton = findViewById(R.id.edit_filter_button);
        View collapseButton = findViewById(R.id.collapse_button);
        MaterialButton loadAssignmentButton = findViewById(R.id.load_assignments);

        AutoTransition autoTransition = new AutoTransition();
        // Lets the fade and resize of the two filter panels run at the same time instead of one
        // after another.
        autoTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // Applies the current date and section filters by resetting paging, then collapses the
        // editor to its summary.
        loadAssignmentButton.setOnClickListener((View v) -> {
            refreshData();
            // The transition must begin before the visibility changes so that those changes are
            // animated.
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), autoTransition);
            filterViewSmall.setVisibility(View.VISIBLE);
            filterViewLarge.setVisibility(View.GONE);
        });

        editFilterButton.setOnClickListener(v -> {
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), autoTransition);
            filterViewSmall.setVisibility(View.GONE);
            filterViewLarge.setVisibility(View.VISIBLE);
        });

        collapseButton.setOnClickListener(v -> {
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), autoTransition);
            filterViewSmall.setVisibility(View.VISIBLE);
            filterViewLarge.setVisibility(View.GONE);
        });

        // Passes the current selection so the picker opens with it already ticked; the result
        // comes back through onActivityResult.
        sectionsText.setOnClickListener(view -> {
            Intent intent = new Intent(this, AllClassesActivity.class);
            intent.putParcelableArrayListExtra("sections", new ArrayList<>(selectedSections));
            intent.putExtra("flag", AllClassesActivity.FLAG_SECTION_LIST);
            startActivityForResult(intent, Constants.Requests.SECTION_LIST);
        });

        // Both ends are today, so the first load covers a single day.
        long valueToday = MaterialDatePicker.todayInUtcMilliseconds();
        selectedDateRange = new Pair<>(valueToday, valueToday);
        builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(Util.resolveOrThrow(this, R.attr.materialCalendarTheme));
        builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);

        dateRangeText.setOnClickListener((View v) -> {

            // Each opening rebuilds the picker from the shared builder, showing the last chosen
            // range.
            builder.setSelection(selectedDateRange);
            CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
            constraintsBuilder.setOpenAt(selectedDateRange.first);

            builder.setCalendarConstraints(constraintsBuilder.build());

            MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
            // The dialog can only be dismissed with its buttons.
            picker.setCancelable(false);

            // Stores the range and refreshes both labels but does not fetch; the user still has to
            // press Load.
            picker.addOnPositiveButtonClickListener(selection -> {
                if (selection != null) {
                    long start = selection.first;
                    long end = selection.second;
                    selectedDateRange = new Pair<>(selection.first, selection.second);
                    setDateRange(start, end);
                }
            });

            picker.showNow(getSupportFragmentManager(), picker.toString());
        });

        // Fills both date labels before the first fetch so they match selectedDateRange.
        setDateRange(valueToday, valueToday);

        StickyListHeadersListView assignmentListView = findViewById(R.id.assignment_list);
        assignmentListView.setFitsSystemWindows(true);
        mAdapter = new AssignmentsByStaffAdapter(this, new ArrayList<>(), deleteAssignment, editAssignment);
        assignmentListView.setAdapter(mAdapter);
        assignmentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        // Starts in the "all sections" state: the large label is blank and the small one is
        // hidden.
        this.setClassesList(new ArrayList<>(), true);

        // The first load shows a progress dialog; page is 0, so the offset is 0.
        fetchData(true);
    }

    /**
     * Opens the add screen, passing whether a teacher must be chosen; RESULT_OK brings the user
     * back to a reloaded list.
     */
    public void addAssignment(View view) {
        Intent intent = new Intent(this, AddOrEditAssignmentActivity.class);
        intent.putExtra("ask_teacher", askTeacher);
        startActivityForResult(intent, ADD_ASSIGNMENT);
    }

    private void setDateRange(long start, long end) {
        Pair<String, String> formattedRange = DateUtil.getDateRangeString(start, end, "d MMM", "d MMM, y");
        dateRangeText.setText(String.format("%s - %s", formattedRange.first, formattedRange.second));
        dateRangeTextSmall.setText(String.format("%s - %s", formattedRange.first, formattedRange.second));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // The section screen reports success with SECTION_LIST as both request and result
            // code.
            if (requestCode == Constants.Requests.SECTION_LIST && resultCode == Constants.Requests.SECTION_LIST) {
                // Replaces the filter; the "All" flag affects only how the labels look. The new
                // filter takes effect at the next fetch.
                selectedSections = data.getParcelableArrayListExtra("sections");
                this.setClassesList(selectedSections, data.getBooleanExtra("All", false));
            }
        }

        // A change made on the add or detail screen reloads from the first page, with the swipe
        // spinner as feedback.
        if ((requestCode == ADD_ASSIGNMENT || requestCode == ASSIGNMENT_DETAIL) && resultCode == RESULT_OK) {
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }
    }

    /**
     * Clearing the adapter and resetting page and hasMoreData before fetching makes the reload
     * start at offset 0 with an empty list. No dialog is shown; the swipe spinner stands in for
     * it.
     */
    private void refreshData() {
        mAdapter.clear();
        page = 0;
        hasMoreData = true;
        fetchData(false);
    }

    private void refreshAssignmentList() {
        // Sets the spinner only if it is not already running, so a user-started swipe is not
        // toggled again.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshData();
    }

    private void setClassesList(List<ClassSection> sections, boolean all) {
        String s = getCommaSeparatedString(sections);
        // With "all" selected the large label is cleared and the small summary is hidden;
        // otherwise both list the section names.
        sectionsText.setText(all ? null : s);
        sectionsTextSmall.setText(s);
        sectionsTextSmall.setVisibility(all ? View.GONE : View.VISIBLE);
    }

    /**
     * Joins items with ", " and trims the final separator. For example, [A, B] builds "A, B, " and
     * returns "A, B". A null or empty list gives "".
     */
    private String getCommaSeparatedString(List<?> l) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isEmpty(l)) {
            return builder.toString();
        }
        for (Object p : l) {
            builder.append(p.toString()).append(", ");
        }
        return builder.substring(0, builder.length() - 2);
    }

    private void fetchData(boolean showProgress) {

        // Loaded once on first use and then reused.
        if (user == null) user = Util.getUser(this);

        // Section primary keys sent as a JSON array string; with no sections selected this is
        // "[]".
        JsonArray array = new JsonArray();
        for (ClassSection cs : selectedSections) {
            array.add(cs.getPk());
        }

        String startDate = Util.formatDate(new Date(selectedDateRange.first), "yyyy-MM-dd");
        String endDate = Util.formatDate(new Date(selectedDateRange.second), "yyyy-MM-dd");

        if (showProgress) showProgress("Loading Assignments...");
        // The offset is page*pageSize with a limit of pageSize. For example, page=2 asks for rows
        // 20 to 29.
        Assignment.list(this, user.getToken(), startDate, endDate, array.toString(), page * pageSize, pageSize, new Callback<Assignment[]>() {
            @Override
            public void onSuccess(Assignment[] response) {
                if(showProgress) showProgress(false);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if ((response != null && response.length > 0)) {
                    EmptyViewProvider.removeEmptyView(AssignmentsActivity.this);
                    mAdapter.addAll(Arrays.asList(response));
                    mAdapter.notifyDataSetChanged();
                    // A full page suggests more may follow: 10 rows keeps scrolling on, 7 rows
                    // stops it.
                    hasMoreData = pageSize == response.length;
                } else {
                    // Because fetchData advances page after issuing the request, 1 here marks the
                    // first request (offset 0); only then is the empty view shown.
                    if (page == 1) {
                        hasMoreData = false;
                        EmptyViewProvider.setEmptyView(AssignmentsActivity.this, "No Assignment.");
                    } else {
                        hasMoreData = false;
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if(showProgress) hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Undoes the increment so the next attempt asks for the same offset again. No
                // error is shown to the user.
                page--;
            }
        });
        // Advanced right after issuing the request, so a scroll-triggered call asks for the next
        // offset.
        page++;
    }

    /**
     * Deletes one assignment by key. On success, confirming the dialog reloads the list; a
     * server-side refusal shows the error dialog; a call failure only hides progress.
     */
    public void deleteAssignment(Assignment a) {
        User user = Util.getUser(this);
        showProgress("Deleting Assignment..");
        Assignment.delete(this, user.getToken(), a.getPk(), new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse response) {
                hideProgress();
                // A server message is preferred; otherwise a default text is chosen by the success
                // flag.
                String msg = response.getMessage() != null ? response.getMessage() : response.isSuccess() ? "Assignment Deleted Successfully !" : "Error deleting assignment.";
                if (response.isSuccess()) {
                    new SweetAlertSuccessDialog(AssignmentsActivity.this)
                            .setContentText(msg)
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // The list is reloaded only after the user confirms, so the
                                // removed row stays visible until then.
                                swipeRefreshLayout.setRefreshing(true);
                                refreshData();
                            }).show();
                } else {
                    new SweetAlertErrorDialog(AssignmentsActivity.this)
                            .setContentText(msg).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

}
