/*
 * Shows a paged list of staff on leave for one chosen date, fetched from the server 15 rows at a
 * time. onCreate wires up a date picker and an infinite-scroll listener, then loads the first page
 * for the current day. Picking a date or restarting the activity calls refreshList and then
 * fetchData(true), which starts the list over. fetchData sends the offset page * limit and
 * advances page straight away. It also tags each request with requestGeneration, so a reply to a
 * request sent before the last reset is dropped. The department loader fills the spinner and adds
 * an extra entry that stands for all departments.
 */
package com.renrira.ssms.attendance.staff;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.attendance.staff.adapters.StaffOnLeaveAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffOnLeaveActivity extends BaseActivity {

    private final Calendar fromDate = Calendar.getInstance();
    /**
     * Date sent with each request, in yyyy-MM-dd form. It is static, so it lives at class level
     * rather than per activity instance, and fetchData reads it through the class name.
     */
    private static String globalDate;
    private StaffOnLeaveAdapter mAdapter;
    private Spinner spinner;
    /**
     * Cleared when a page comes back with fewer rows than limit; the scroll listener fetches only
     * while it is true.
     */
    private boolean hasMoreData=true;
    /**
     * Zero-based index of the next page to request. fetchData increments it before the reply
     * arrives, so after the first request it is already 1.
     */
    private int page = 0;
    private int limit = 15;
    /**
     * Advanced by each reset. A reply whose captured value differs from this one is ignored, so
     * rows for an old date never mix into the new list.
     */
    private int requestGeneration = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_daily_attendance);
        setupToolbar("Staff On Leave", null, true);

        StickyListHeadersListView mListView = (StickyListHeadersListView) findViewById(R.id.staff_list_view);
        View dateView = findViewById(R.id.date_view);
        TextView date = (TextView) findViewById(R.id.date);

        spinner = (Spinner) findViewById(R.id.department_spinner);

        View overView = findViewById(R.id.overview);
        overView.setVisibility(View.GONE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(StaffOnLeaveActivity.this
                , (DatePicker datePicker, int year, int month, int day) -> {
            // The handler acts only while the picker is on screen. It updates the visible label
            // and the request date, then reloads from the first page.
            if (datePicker.isShown()) {
                fromDate.set(Calendar.YEAR, year);
                fromDate.set(Calendar.MONTH, month);
                fromDate.set(Calendar.DAY_OF_MONTH, day);
                date.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));
                globalDate = Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");
                refreshList();
                fetchData(true);
            }
        }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
        dateView.setOnClickListener(v -> datePickerDialog.show());
        date.setText(Util.formatDate(fromDate.getTime(), "EEE, dd MMM yyyy"));

        mListView.setFitsSystemWindows(true);
        List<AllStaffAttendance> staffAttendances = new ArrayList<>();
        mAdapter = new StaffOnLeaveAdapter(this, staffAttendances);

        mListView.setAdapter(mAdapter);

        // The page number passed in by the listener is not used, because paging relies on this
        // activity's own page counter. No request is made once hasMoreData is false.
        mListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if(hasMoreData){
                    fetchData(false);
                }

            }

        });

        // Set before the first fetch, which needs it as the date parameter; it defaults to the
        // current day.
        globalDate=  Util.formatDate(fromDate.getTime(), "yyyy-MM-dd");

        fetchData(true);

    }

    private void loadDepartments() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class).fetchDepartments("mobile", user != null ? user.getToken() : null);
        call.enqueue(new CallbackHandler<Department[]>(StaffOnLeaveActivity.this, true, Department[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(Department[] departments) {
                showProgress(false);
                // A synthetic first entry with pk -1 stands for every department; the server's
                // departments follow in the order they were returned.
                Department virtualDepartment = new Department();
                virtualDepartment.setName("All Departments");
                virtualDepartment.setPk(-1);
                List<Department> departmentList = new ArrayList<>();
                departmentList.add(virtualDepartment);
                Collections.addAll(departmentList, departments);

                ArrayAdapter<Department> arrayAdapter = new ArrayAdapter<Department>(StaffOnLeaveActivity.this, android.R.layout.simple_spinner_item, departmentList) {
                    // Makes the spinner's selected item id equal to the department pk, so the
                    // all-departments entry reports -1.
                    @Override
                    public long getItemId(int position) {
                        return getItem(position).getPk();
                    }
                };
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity reloads from the first page instead of keeping the old rows.
        refreshList();
        fetchData(true);
    }

    /**
     * Resets paging to the first page of 15 and invalidates any request still in flight by
     * advancing requestGeneration. It must run before fetchData so that the new request captures
     * the new generation.
     */
    private void refreshList() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        limit = 15;
        hasMoreData = true;
        requestGeneration++;
    }

    private void fetchData(final boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is page * limit: page 0 asks for rows 0-14 and page 1 for rows 15-29.
        Call<ResponseBody> call = appService.staffOnLeave("mobile", user.getToken(), StaffOnLeaveActivity.globalDate,page * limit, limit);
        page = page + 1;
        // Captured so the callback can tell whether a reset happened while this request was
        // pending.
        final int generation = requestGeneration;
        if (showProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandler<AllStaffAttendance[]>(StaffOnLeaveActivity.this, true, AllStaffAttendance[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    showProgress(false);
                }

            }

            @Override
            protected void success(AllStaffAttendance[] people) {
                if (showProgress) {
                    showProgress(false);
                }
                // The progress indicator is hidden before this check, so a stale reply still
                // clears it.
                if (generation != requestGeneration) {
                    return;
                }
                if (people != null && people.length > 0) {
                    mAdapter.addAll(Arrays.asList(people));
                    mAdapter.notifyDataSetChanged();
                    // A full page means more rows may follow: 15 rows keeps paging on, while 9
                    // rows stops it. An empty reply leaves the flag unchanged.
                    hasMoreData = limit == people.length;

                } else {
                    // page is already 1 after the first request, so the toast appears only when
                    // the first page comes back empty.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No Such Staff Found...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
