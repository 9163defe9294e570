/*
 * A student's class tests (the "Weekly Tests" menu): the recent tests with their marks, listed by
 * StudentClassTestAdapter; a test opens its detail (WeeklyTestDetailActivity). "All Tests" opens the
 * subject-wise tests (WeeklyTestActivity), "Upcoming Tests" the tests to come (UpcomingClassTestsActivity).
 */
package com.renrira.ssms.class_test;

import android.content.Intent;
import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.student.adapter.StudentClassTestAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ClassTestOverviewActivity extends BaseActivity {

    /**
     * Reads marks and percentages sent as text (e.g. "18.00") into numbers, so that they show
     * without trailing zeros ("18").
     */
    public static final DecimalFormat marksFormatter = new DecimalFormat("#.##");

    private StudentClassTestAdapter adapter;
    private final int pageSize = 15;
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test_overview);
        setupGenericToolbar("Class Tests");

        findViewById(R.id.all_tests).setOnClickListener(v -> startActivity(new Intent(this, WeeklyTestActivity.class)));
        findViewById(R.id.upcoming_tests).setOnClickListener(v -> startActivity(new Intent(this, UpcomingClassTestsActivity.class)));

        StickyListHeadersListView list = findViewById(R.id.recent_test_list);
        adapter = new StudentClassTestAdapter(this, new ArrayList<>(), true);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, WeeklyTestDetailActivity.class);
            intent.putExtra("testPk", (long) adapter.getItem(position).getTestPk());
            startActivity(intent);
        });
        list.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) fetchRecentTests(false);
            }
        });
        fetchRecentTests(true);
    }

    private void fetchRecentTests(boolean showProgress) {
        if (showProgress) showProgress(true);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        service.studentRecentClassTests("mobile", user.getToken(), page * pageSize, pageSize)
                .enqueue(new CallbackHandlerImpl<ClassTest[]>(this, true, true, ClassTest[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        if (showProgress) showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        if (showProgress) showProgress(false);
                    }

                    @Override
                    protected void success(ClassTest[] classTests) {
                        if (showProgress) showProgress(false);
                        NotificationHelper.updateNotificationStatus(ClassTestOverviewActivity.this, "WeeklyTests", "WeeklyUpcomingTest", "WeeklyTestResult");
                        if (classTests != null && classTests.length > 0) {
                            adapter.addAll(Arrays.asList(classTests));
                            adapter.notifyDataSetChanged();
                            hasMoreData = classTests.length == pageSize;
                        } else if (page == 1) {
                            Util.showToast(ClassTestOverviewActivity.this, "No class test result declared yet.");
                        }
                    }
                });
        page++;
    }
}
