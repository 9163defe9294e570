/*
 * Staff daily attendance: every staff member's status and in/out times on a day, grouped by
 * department, with the day's present, absent, leave and not-marked counts above the list. The
 * dashboard passes "status" ("Present", "Absent", "Leave" or "Not Marked") to list only the staff
 * of that status, and may pass "options". The date row opens a picker; the department spinner
 * limits the list to one department.
 */
package com.renrira.ssms.attendance.staff;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.adapters.AllStaffDailyAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Two requests run: loadDepartments once at start, and fetchData at start and after each date or
 * department change. The chosen day lives in calendar and the department in departmentPk, and
 * fetchData reads both when it is called.
 */
public class StaffDailyAttendanceActivity extends BaseActivity {

    /**
     * Starts at the current moment. The picker changes only year, month and day, and fetchData
     * sends only the date part.
     */
    private final Calendar calendar = Calendar.getInstance();
    private AllStaffDailyAttendanceAdapter mAdapter;
    private Spinner spinner;
    /**
     * The counts cover every record returned for the day and department, not only the rows the
     * status filter lets through.
     */
    private TextView presentCount, absentCount, leaveCount, notMarkedCount;
    /**
     * Only the staff of this status are listed; null lists everyone.
     */
    private String status;
    /**
     * -1 stands for every department and matches the pk of the "All Departments" entry in the
     * spinner.
     */
    private long departmentPk = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_daily_attendance);
        setupGenericToolbar("Staff Attendance");

        // Null when the extra is absent, which lists everyone.
        status = getIntent().getStringExtra("status");

        StickyListHeadersListView mListView = findViewById(R.id.staff_list_view);
        View dateView = findViewById(R.id.date_view);
        TextView date = findViewById(R.id.date);
        spinner = findViewById(R.id.department_spinner);
        presentCount = findViewById(R.id.present_count);
        absentCount = findViewById(R.id.absent_count);
        leaveCount = findViewById(R.id.leave_count);
        notMarkedCount = findViewById(R.id.not_marked_count);

        // The picker opens on the date held in calendar. Calendar and the picker both number
        // months from 0, so month passes through unchanged. Setting a date relabels the row and
        // reloads.
        dateView.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            date.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));
            fetchData();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        // The label first shows today in the same weekday-day-month-year form the picker uses.
        date.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));

        mAdapter = new AllStaffDailyAttendanceAdapter(this, new ArrayList<>());
        mListView.setAdapter(mAdapter);

        // The department list and the attendance load independently. The first attendance request
        // goes out with departmentPk still -1.
        loadDepartments();
        fetchData();
    }

    private void loadDepartments() {
        User user = Util.getUser(this);
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).fetchDepartments("mobile", user.getToken());
        // Both failure callbacks do nothing, so on failure the spinner stays without items while
        // the list still shows all departments.
        call.enqueue(new CallbackHandler<Department[]>(this, true, Department[].class) {
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
            }

            @Override
            protected void success(Department[] departments) {
                // A placeholder with pk -1 is put first, so the spinner starts on "All
                // Departments".
                Department allDepartments = new Department();
                allDepartments.setName("All Departments");
                allDepartments.setPk(-1);
                List<Department> departmentList = new ArrayList<>();
                departmentList.add(allDepartments);
                if (departments != null) {
                    Collections.addAll(departmentList, departments);
                }
                ArrayAdapter<Department> arrayAdapter = new ArrayAdapter<>(StaffDailyAttendanceActivity.this,
                        android.R.layout.simple_spinner_item, departmentList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
                // The listener is attached after the adapter, and the spinner reports its starting
                // selection, position 0. That pk, -1, equals departmentPk, so no duplicate fetch
                // follows.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        long selected = arrayAdapter.getItem(position).getPk();
                        // Reloads only on a real change of department; reselecting the current one
                        // does nothing.
                        if (selected != departmentPk) {
                            departmentPk = selected;
                            fetchData();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The day is sent as yyyy-MM-dd, with departmentPk as it stands at this moment.
        Call<ResponseBody> call = appService.staffDailyAttendance("mobile", user.getToken(),
                Util.formatDate(calendar.getTime(), "yyyy-MM-dd"), departmentPk);
        showProgress(true);
        call.enqueue(new CallbackHandler<AllStaffAttendance[]>(this, true, AllStaffAttendance[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(AllStaffAttendance[] staffAttendances) {
                showProgress(false);
                // The old rows are cleared only on success; after a failure the previous day's
                // list stays on screen.
                mAdapter.clear();
                int present = 0, absent = 0, leave = 0, notMarked = 0;
                if (staffAttendances != null) {
                    for (AllStaffAttendance attendance : staffAttendances) {
                        String staffStatus = attendance.getStatus();
                        // Matching ignores case. A record whose status is none of the four is
                        // counted nowhere, but it is still listed when no status filter is set.
                        // For example, statuses Present, present, Leave and Half Day give present
                        // 2, leave 1, and the Half Day record is listed but uncounted.
                        if ("Present".equalsIgnoreCase(staffStatus)) present++;
                        else if ("Absent".equalsIgnoreCase(staffStatus)) absent++;
                        else if ("Leave".equalsIgnoreCase(staffStatus)) leave++;
                        else if ("Not Marked".equalsIgnoreCase(staffStatus)) notMarked++;
                        // Every record is counted before this test, so the summary describes the
                        // whole day even when the dashboard asked for one status only.
                        if (status == null || status.equalsIgnoreCase(staffStatus)) {
                            mAdapter.add(attendance);
                        }
                    }
                }
                presentCount.setText(String.valueOf(present));
                absentCount.setText(String.valueOf(absent));
                leaveCount.setText(String.valueOf(leave));
                notMarkedCount.setText(String.valueOf(notMarked));
                // Called once after all the adds, so the list redraws with the full result.
                mAdapter.notifyDataSetChanged();
                // Shown also when records came back but none matched the requested status.
                if (mAdapter.getCount() == 0) {
                    Toast.makeText(getApplicationContext(), "No Such Staff Found...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
