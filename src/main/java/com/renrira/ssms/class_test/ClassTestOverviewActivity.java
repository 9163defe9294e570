/*
 * A student's class tests (the "Weekly Tests" menu), from one overview (model.StudentClassTestSummary): per subject
 * the tests, marks and best and average percentage, and the recent results listed by StudentClassTestAdapter; a
 * test opens its detail (WeeklyTestDetailActivity). "All Tests" opens the subject-wise tests (WeeklyTestActivity),
 * "Upcoming Tests" the tests to come (UpcomingClassTestsActivity).
 */
package com.renrira.ssms.class_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentClassTestSummary;
import com.renrira.ssms.model.SubjectSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.student.adapter.StudentClassTestAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Response;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ClassTestOverviewActivity extends BaseActivity {

    /**
     * Reads marks and percentages sent as text (e.g. "18.00") into numbers, so that they show
     * without trailing zeros ("18").
     */
    public static final DecimalFormat marksFormatter = new DecimalFormat("#.##");

    /**
     * Holds the recent results shown in the sticky list; it starts empty and is filled only by
     * fetchOverview's success, and the row click listener reads the tapped test from it.
     */
    private StudentClassTestAdapter adapter;
    /**
     * Container for the per-subject summary rows; addSubjectRow only appends to it and nothing
     * here removes rows.
     */
    private LinearLayout subjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_test_overview);
        setupGenericToolbar("Class Tests");

        findViewById(R.id.all_tests).setOnClickListener(v -> startActivity(new Intent(this, WeeklyTestActivity.class)));
        findViewById(R.id.upcoming_tests).setOnClickListener(v -> startActivity(new Intent(this, UpcomingClassTestsActivity.class)));
        subjectList = findViewById(R.id.subject_summary_list);

        StickyListHeadersListView list = findViewById(R.id.recent_test_list);
        // The adapter is created with an empty list so the list can be wired up before the request
        // returns.
        adapter = new StudentClassTestAdapter(this, new ArrayList<>(), true);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, WeeklyTestDetailActivity.class);
            // The pk is cast to long so the extra is stored as a long, which the detail screen
            // must read with getLongExtra; an int extra would not be found by that call and the
            // default would come back.
            intent.putExtra("testPk", (long) adapter.getItem(position).getTestPk());
            startActivity(intent);
        });
        // The request is sent on every onCreate, so a recreated activity loads the overview again.
        fetchOverview();
    }

    private void fetchOverview() {
        // Each of the three callback paths below hides the progress again, whether the call fails,
        // returns an error response or succeeds.
        showProgress(true);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The request carries the literal "mobile" and the signed-in user's token from
        // Util.getUser.
        service.studentClassTestOverview("mobile", user.getToken())
                .enqueue(new CallbackHandlerImpl<StudentClassTestSummary>(this, true, true, StudentClassTestSummary.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(StudentClassTestSummary summary) {
                        showProgress(false);
                        // The three notification keys of this screen are passed to
                        // NotificationHelper only once the overview has loaded; a failed call
                        // leaves them as they were.
                        NotificationHelper.updateNotificationStatus(ClassTestOverviewActivity.this, "WeeklyTests", "WeeklyUpcomingTest", "WeeklyTestResult");
                        // One row per subject is appended, in the order the server sends them.
                        for (SubjectSummary subject : summary.getSubjectSummeries()) addSubjectRow(subject);
                        adapter.addAll(summary.getRecentTests());
                        adapter.notifyDataSetChanged();
                        // An empty result list still leaves the subject rows in place; the toast
                        // only tells the user that no result has been declared.
                        if (summary.getRecentTests().isEmpty()) {
                            Util.showToast(ClassTestOverviewActivity.this, "No class test result declared yet.");
                        }
                    }
                });
    }

    private void addSubjectRow(SubjectSummary subject) {
        // Inflating with the container as parent but without attaching gives the row that
        // container's layout parameters; addView then attaches it.
        View row = getLayoutInflater().inflate(R.layout.class_test_subject_summary_item, subjectList, false);
        ((TextView) row.findViewById(R.id.subject_name)).setText(subject.getSubjectName());
        ((TextView) row.findViewById(R.id.total_tests)).setText(String.format("Tests: %s", subject.getTotalTests()));
        ((TextView) row.findViewById(R.id.marks)).setText(String.format("%s / %s", marksFormatter.format(subject.getMarksObtained()), subject.getMaxMarks()));
        ((TextView) row.findViewById(R.id.percentage)).setText(String.format("Best: %s %%  Average: %s %%",
                marksFormatter.format(subject.getMaxPercentage()), marksFormatter.format(subject.getAveragePercentage())));
        // Marks and percentages go through marksFormatter, so obtained marks of 18.0 show as "18"
        // and 18.456 as "18.46", while the maximum is shown as sent; with best 92.5 and average
        // 81.333 the last line reads "Best: 92.5 %  Average: 81.33 %", the doubled percent sign
        // printing one literal percent.
        subjectList.addView(row);
    }
}
