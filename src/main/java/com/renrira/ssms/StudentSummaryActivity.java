/*
 * Shows a school-wide student summary, with six count tiles above a list of groups, fetched from
 * the server for an absence window of 1 to 10 days and a grouping picked from the options menu. A
 * toolbar click shows a popup of day choices anchored under the subtitle. Picking a day or a
 * grouping updates the shared selectedPosition or groupBy state and calls fetchData again. Tapping
 * a count tile opens StudentSummaryDetailActivity for that student type over the current window.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.StudentSummaryListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class StudentSummaryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private ListPopupWindow noOfDaysList;
    /**
     * Index into the day popup, not a day count: days = selectedPosition + 1, so the default 4
     * means 5 days. Because it is static, the last choice carries over to later instances of this
     * activity in the same process.
     */
    private static int selectedPosition = 4;
    private TextView totalCount, leftCount, currentCount, activeCount, absentCount, newCount;
    private View leftView, currentView, activeView, newView, absentView;
    /**
     * Grouping value sent to the server and handed to the list adapter. It starts as "Station",
     * and the options menu switches it among the five values set in onOptionsItemSelected.
     */
    private String groupBy = "Station";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_summary);
        // This click handler uses noOfDaysList, which is only built further down in onCreate. A
        // click can only be delivered after onCreate returns, so the field is set by then.
        setupToolbar("Student Summary", null, true, view -> noOfDaysList.show());


        totalCount = findViewById(R.id.total_count);
        leftCount = findViewById(R.id.left_count);
        currentCount = findViewById(R.id.current_count);
        recyclerView = findViewById(R.id.list_rv);
        activeCount = findViewById(R.id.active_count);
        absentCount = findViewById(R.id.absent_count);
        newCount = findViewById(R.id.new_count);
        leftView = findViewById(R.id.left_view);
        currentView = findViewById(R.id.current_view);
        activeView = findViewById(R.id.active_view);
        newView = findViewById(R.id.new_view);
        absentView = findViewById(R.id.absent_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The first fetch is queued before the popup exists, which works because fetchData never
        // touches noOfDaysList.
        fetchData(selectedPosition + 1);


        noOfDaysList = new ListPopupWindow(this);
        // Ten entries for 1 to 10 days. The entry at index i stands for i + 1 days, which matches
        // the selectedPosition + 1 conversion used throughout.
        StudentSummaryActivity.DayNo[] dayNos = new StudentSummaryActivity.DayNo[]{
                new StudentSummaryActivity.DayNo(1),
                new StudentSummaryActivity.DayNo(2),
                new StudentSummaryActivity.DayNo(3),
                new StudentSummaryActivity.DayNo(4),
                new StudentSummaryActivity.DayNo(5),
                new StudentSummaryActivity.DayNo(6),
                new StudentSummaryActivity.DayNo(7),
                new StudentSummaryActivity.DayNo(8),
                new StudentSummaryActivity.DayNo(9),
                new StudentSummaryActivity.DayNo(10),
        };
        ArrayAdapter<StudentSummaryActivity.DayNo> adapter = new ArrayAdapter<StudentSummaryActivity.DayNo>(this, android.R.layout.simple_dropdown_item_1line, dayNos) {
            @Override
            public long getItemId(int position) {
                // Item ids equal the day count (position 0 gives id 1), but onItemClick works from
                // position, not id.
                return position + 1;
            }
        };
        noOfDaysList.setAdapter(adapter);
        // Highlights the saved choice so the popup opens on the current window.
        noOfDaysList.setSelection(selectedPosition);
        noOfDaysList.setAnchorView(getSubtitleView());
        noOfDaysList.setWidth(500);
        noOfDaysList.setHeight(850);
        noOfDaysList.setModal(true);
        // For example, selectedPosition 4 gives "Absent from last 5 days."
        setToolbarSubtitle(String.format("Absent from last %s days.", selectedPosition + 1));
        noOfDaysList.setOnItemClickListener(this);
        leftView.setOnClickListener(this);
        currentView.setOnClickListener(this);
        activeView.setOnClickListener(this);
        newView.setOnClickListener(this);
        absentView.setOnClickListener(this);
    }

    /**
     * Requests the summary for the given window and the current groupBy. On success it fills the
     * tiles and installs a new list adapter, passing days and groupBy on to it. Both failure paths
     * only hide the progress dialog, so the previous data stays on screen.
     */
    private void fetchData(int days) {
        User authUser = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentSummary("mobile", authUser.getToken(), days, groupBy);
        showProgress("Fetching Data");
        call.enqueue(new CallbackHandlerImpl<StudentSummary>(this, true, true, StudentSummary.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> errorResponse) {
                hideProgress();
            }

            @Override
            protected void success(StudentSummary data) {
                hideProgress();
                countTotalAttendance(data);
                // A new adapter is built for each response rather than updating the old one, so
                // every fetch fully replaces the rows.
                StudentSummaryListAdapter adapter = new StudentSummaryListAdapter(StudentSummaryActivity.this, data.getGroups(), days, groupBy);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    private void countTotalAttendance(StudentSummary summary) {
        totalCount.setText(summary.getTotal());
        leftCount.setText(summary.getLeft());
        currentCount.setText(summary.getCurrent());
        activeCount.setText(summary.getActive());
        absentCount.setText(summary.getAbsent());
        newCount.setText(summary.getNew_students());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before fetching so that the subtitle, the next popup selection and showStudents
        // all use the new window.
        selectedPosition = position;
        setToolbarSubtitle(String.format("Absent from last %s days.", selectedPosition + 1));
        noOfDaysList.dismiss();
        fetchData(selectedPosition + 1);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_student_summary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each grouping item stores its value in groupBy and refetches with the current day
        // window. The home item navigates back, and unknown ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_station_wise:
                groupBy = "Station";
                fetchData(selectedPosition + 1);
                return true;

            case R.id.menu_class_wise:
                groupBy = "Class";
                fetchData(selectedPosition + 1);
                return true;

            case R.id.menu_religion_wise:
                groupBy = "Religion";
                fetchData(selectedPosition + 1);
                return true;

            case R.id.menu_category_wise:
                groupBy = "Category";
                fetchData(selectedPosition + 1);
                return true;

            case R.id.menu_father_occupation_wise:
                groupBy = "Father Occupation";
                fetchData(selectedPosition + 1);
                return true;

            case android.R.id.home:
                this.onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is compared by identity against the stored tile views to pick the
        // student type. A click from any other view does nothing.
        if (view == leftView)
            showStudents("Left");


        else if (view == absentView)
            showStudents("Absent");


        else if (view == newView)
            showStudents("New");


        else if (view == currentView)
            showStudents("Current");


        else if (view == activeView)
            showStudents("Active");

    }

    /**
     * Opens the detail list for one student type over the current day window, titled "Students".
     * Only these three extras are sent.
     */
    private void showStudents(String type) {
        Intent intent = new Intent(this, StudentSummaryDetailActivity.class);
        intent.putExtra("group_name", "Students");
        intent.putExtra("from_days", selectedPosition + 1);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    /**
     * Popup row item whose toString supplies the text that ArrayAdapter displays. For example,
     * DayNo(3) shows "3 days."
     */
    private static class DayNo {
        private final int dayNo;

        DayNo(int dayNo) {
            this.dayNo = dayNo;
        }

        @Override
        public String toString() {
            return String.format("%s days.", dayNo);
        }
    }
}
