/*
 * Shows upcoming class tests for the logged-in user in a list that loads more pages as it is
 * scrolled. Each fetch asks for pageSize records starting at offset page * pageSize and increments
 * page at once; a failed request decrements it so the same page is asked for again. When the
 * adapter asks for more, the activity fetches the next page while hasMoreData is true, and
 * otherwise only calls adapter.removeItem(null). hasMoreData turns false when a page comes back
 * shorter than pageSize or empty.
 */
package com.renrira.ssms.class_test;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.class_test.adapters.UpcomingClassTestListAdapter;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class UpcomingClassTestsActivity extends BaseActivity {

    private UpcomingClassTestListAdapter adapter;

    private RecyclerView recyclerView;
    private int pageSize = 15;
    /**
     * Count of pages requested so far; with pageSize 15, page 2 requests offset 30.
     */
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_class_tests);

        setupToolbar("Upcoming tests", null, true);

        // Lookup the recyclerview in activity layout
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Invoked by the adapter when the list needs more rows; later pages load without the
        // progress dialog.
        adapter = new UpcomingClassTestListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchStudentRecentClassTest(false);
            } else {
                adapter.removeItem(null);
            }
        });
        recyclerView.setAdapter(adapter);

        // Only this first load shows the progress dialog.
        fetchStudentRecentClassTest(true);
    }

    private void fetchStudentRecentClassTest(boolean showProgress) {
        if (showProgress)
            showProgress(true);
        User user = Util.getUser(this);

        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentUpcomingClassTests("mobile", user.getToken(), page * pageSize, pageSize);
        // Incremented before the response arrives, so each failure callback must undo it.
        page++;

        call.enqueue(new CallbackHandlerImpl<ClassTest[]>(this, true, true, ClassTest[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    UpcomingClassTestsActivity.this.showProgress(false);
                page--;
                adapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    UpcomingClassTestsActivity.this.showProgress(false);
                page--;
                adapter.removeItem(null);
            }

            @Override
            protected void success(ClassTest[] classTests) {
                if (showProgress)
                    UpcomingClassTestsActivity.this.showProgress(false);

                if (classTests != null && classTests.length > 0) {
                    adapter.removeItem(null);
                    adapter.addItems(Arrays.asList(classTests));
                    // A full page of 15 means more may exist; a page of 9 sets hasMoreData false
                    // and stops further fetches.
                    hasMoreData = classTests.length == pageSize;
                } else {
                    adapter.removeItem(null);
                    hasMoreData = false;
                    // page is 1 only after the first request, so the toast appears only when the
                    // first page is empty.
                    if (page == 1)
                        Util.showToast(UpcomingClassTestsActivity.this, "No Data Found.");
                }
            }
        });
    }
}
