/*
 * Lists students absent within a chosen number of recent days, pulling the report one page at a
 * time as the user scrolls and appending each page to a sticky-header list. Paging state lives in
 * page, pageSize and hasMoreData: fetchData advances it and the scroll listener checks it before
 * asking for more. A filter screen returns a new day count. The result handler then resets paging,
 * refetches from the start and tints the filter icon to show whether the default of 3 days is in
 * use.
 */
package com.renrira.ssms.attendance.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.attendance.student.adapters.AbsentStudentListAdapter;
import com.renrira.ssms.attendance.student.model.AbsentStudent;
import com.renrira.ssms.attendance.student.model.StudentAttendance;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AbsentReportActivity extends BaseActivity {

    /**
     * Also the size of a full page: a response with exactly this many rows means another page may
     * follow.
     */
    private int pageSize = 20;
    /**
     * Counts requests since the last reset; 0 means the next fetch starts a fresh list.
     */
    private int page = 0;

    private boolean hasMoreData = true;

    /**
     * Defaults to 3, the value the filter result handler treats as unfiltered when it picks the
     * icon tint.
     */
    private int lastDays = 3;

    private AbsentStudentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_absent_report);

        setupToolbar("Absent Report", null, true);

        StickyListHeadersListView studentListLV = findViewById(R.id.absent_student_list);

        adapter = new AbsentStudentListAdapter(this, new ArrayList<>());
        studentListLV.setAdapter(adapter);
        studentListLV.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // The listener's own page argument is ignored, because the activity's page field
                // drives paging.
                if (hasMoreData) {
                    fetchData(lastDays);
                }
            }
        });

        fetchData(lastDays);
    }

    private void resetPaginationValues() {
        pageSize = 20;
        page = 0;
        hasMoreData = true;
    }

    private void fetchData(int lastDays) {
        var user = Util.getUser(getBaseContext());

        // A fresh start empties the list first, so rows from an earlier filter don't stay above
        // the new ones.
        if (page == 0) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        // Raised before the request, so inside the callback page is 1 for the first request after
        // a reset.
        page++;

        showProgress("Loading");

        StudentAttendance.absentStudentReport(
                this,
                user.getToken(),
                lastDays,
                (page - 1) * pageSize,
                pageSize,
                new Callback<AbsentStudent[]>() {
                    @Override
                    public void onSuccess(AbsentStudent[] result) {
                        hideProgress();

                        // A short page, for example 12 rows when pageSize is 20, sets hasMoreData
                        // to false and stops further loading.
                        if (result.length > 0) {
                            adapter.addAll(Arrays.asList(result));
                            adapter.notifyDataSetChanged();

                            hasMoreData = pageSize == result.length;
                        } else {
                            // Only the first page of a fresh list gets the empty message; an empty
                            // later page just ends the list quietly.
                            if (page == 1) {
                                Toast.makeText(AbsentReportActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        hideProgress();

                        // Steps back so the same page is requested again on the next load.
                        page--;
                    }
                }
        );
    }

    /**
     * Registered as a field initializer because AndroidX needs result launchers registered before
     * the activity is started.
     */
    private ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        resetPaginationValues();
                        // Falls back to 1 day if the extra is missing. Because paging was reset
                        // just before, page is 0 and the next fetch clears the list.
                        lastDays = result.getData().getIntExtra("lastDays", 1);
                        // The default count gets the neutral surface tint and any other count the
                        // secondary tint, so the icon shows that a filter is active.
                        if (lastDays == 3) {
                            fetchData(lastDays);
                            Drawable icon = toolbar.getMenu().findItem(R.id.menu_filter).getIcon();
                            icon.setColorFilter(Util.getAttributeColor(this, R.attr.colorOnSurface), PorterDuff.Mode.MULTIPLY);
                        } else {
                            fetchData(lastDays);
                            Drawable icon = toolbar.getMenu().findItem(R.id.menu_filter).getIcon();
                            icon.setColorFilter(Util.getAttributeColor(this, R.attr.colorSecondary), PorterDuff.Mode.MULTIPLY);
                        }
                    }
                }
            }
    );

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return(super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_filter) {
            Intent activityIntent = new Intent(this, AbsentStudentListFiltersActivity.class);
            // Sends the current count so the filter screen opens with its slider at that value.
            activityIntent.putExtra("lastDays", lastDays);
            filterLauncher.launch(activityIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
