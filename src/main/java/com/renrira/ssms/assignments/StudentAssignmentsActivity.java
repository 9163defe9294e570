/*
 * Shows a student's assignments for one calendar day as a vertical list. On creation it selects
 * today in the calendar, shows that date as a label and loads it; picking another date, pulling to
 * refresh, or a detail screen started through launchIntent returning RESULT_OK reloads the list.
 * Each load sends the day as yyyy-MM-dd with the user's token to the assignment service and
 * replaces the adapter's rows on success. Success and both failure callbacks clear the loading
 * indicator and stop the pull-to-refresh spinner.
 */
package com.renrira.ssms.assignments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionSet;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.adapter.StudentAssignmentsAdapter;
import com.renrira.ssms.assignments.model.StudentAssignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAssignmentsActivity extends BaseActivity {
    private StudentAssignmentsAdapter mAdapter;
    private MaterialCalendarView calendarView;
    private TextView selectedDateView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. Any result other than RESULT_OK leaves the list
     * untouched.
     */
    private ActivityResultLauncher<Intent> assignmentDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refreshAssignments();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_assignments);

        setupToolbar("Assignments", null, true);
        new AutoTransition()
                .setOrdering(TransitionSet.ORDERING_TOGETHER);
        // Starts with an empty list so the RecyclerView has an adapter before the first response
        // arrives.
        mAdapter = new StudentAssignmentsAdapter(this, new ArrayList<>());
        calendarView = findViewById(R.id.material_calendar_view);
        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);

        selectedDateView = findViewById(R.id.selected_date);

        LocalDate currentDate = LocalDate.now();
        // Selecting today here means the final refreshAssignments call reads this date back from
        // the calendar.
        calendarView.setSelectedDate(currentDate);
        // The pattern gives the full weekday name, two spaces, the full month name, the unpadded
        // day, a comma and the year.
        selectedDateView.setText(currentDate.format(DateTimeFormatter.ofPattern("EEEE  MMMM d, y")));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshAssignments);

        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            selectedDateView.setText(date.getDate().format(DateTimeFormatter.ofPattern("EEEE  MMMM d, y")));
            // The label and the query use the same picked date, so they always agree.
            refreshData(date.getDate().format(DateTimeFormatter.ISO_LOCAL_DATE));
        });

        refreshAssignments();
    }

    /**
     * Both branches send a yyyy-MM-dd string, since ISO_LOCAL_DATE uses that same layout, so the
     * server sees one format.
     */
    private void refreshAssignments() {
        if (calendarView.getSelectedDate() != null) {
            refreshData(calendarView.getSelectedDate().getDate().format(DateTimeFormatter.ISO_LOCAL_DATE));
        } else {
            refreshData(Util.formatDate(new Date(), "yyyy-MM-dd"));
        }
    }

    private void refreshData(String date) {

        User user = Util.getUser(this);
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);
        Call<ZResponse> studentAssignmentResult = service.studentAssignments("mobile", user.getToken(), date);
        showProgress("Loading Assignments...");
        studentAssignmentResult.enqueue(new CallbackHandlerImpl<StudentAssignment[]>(this, true, true, StudentAssignment[].class) {
            @Override
            protected void success(StudentAssignment[] o) {
                showProgress(false);
                // The spinner is only running when a swipe started this load, so it is stopped
                // only in that case.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Replaces the whole list with the response and redraws every row.
                mAdapter.setData(Arrays.asList(o));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void failure(Throwable t) {
                // On failure the rows from the previous load stay on screen.
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> zResponseResponse) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A detail screen opened through this launcher triggers a reload when it finishes with
     * RESULT_OK.
     */
    public void launchIntent(Intent intent) {
        assignmentDetailLauncher.launch(intent);
    }
}
