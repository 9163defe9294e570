/*
 * Marks sheet (performa) of one class test; ClassTestActivity passes the test's pk as "TestPk".
 * Shows each student's marks (weeklyTestResult) and the class's performance: students present,
 * the highest and the average marks.
 */
package com.renrira.ssms.class_test;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.WeeklyTestResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class PerformaTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performa_test);
        setupGenericToolbar("Class Test");

        // A missing extra yields 0, and the request is then sent with test pk 0.
        int testPk = getIntent().getIntExtra("TestPk", 0);
        User user = Util.getUser(this);
        showProgress(true);
        // The marks list is requested with "mobile" and the user's token; the screen stays empty
        // until it arrives.
        ServiceLoader.createService(AppService.class).weeklyTestResult("mobile", user.getToken(), testPk)
                .enqueue(new CallbackHandler<WeeklyTestResult[]>(this, true, WeeklyTestResult[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(WeeklyTestResult[] results) {
                        showProgress(false);
                        showPerformance(results);
                    }
                });
    }

    /**
     * Builds the display rows and the class statistics in a single pass over the results.
     */
    private void showPerformance(WeeklyTestResult[] results) {
        List<String> rows = new ArrayList<>();
        int present = 0;
        double highest = 0, total = 0;
        for (WeeklyTestResult result : results) {
            // A student counts only when the status is "Present" in any letter case and marks text
            // is present; absent students, and present ones without marks, show their status
            // instead and stay out of the figures.
            boolean marked = "Present".equalsIgnoreCase(result.getStatus()) && !TextUtils.isEmpty(result.getMarks());
            if (marked) {
                // Marks text that is not a number makes parseDouble throw NumberFormatException.
                double marks = Double.parseDouble(result.getMarks());
                present++;
                total += marks;
                highest = Math.max(highest, marks);
            }
            // With roll number 12 and marks "17.5" the row reads "12. <name>: 17.5"; an absent
            // student's row reads "12. <name>: Absent".
            rows.add(String.format("%s. %s: %s", result.getRoll_no(), result.getName(),
                    marked ? result.getMarks() : result.getStatus()));
        }
        TextView summary = findViewById(R.id.performance_summary);
        // The zero check keeps the average from dividing by zero; with four students, one absent
        // and the others scoring 15, 18 and 12, the summary is "Present: 3 of 4  Highest: 18
        // Average: 15.00", the "of" counting every row.
        summary.setText(present == 0 ? "No marks uploaded yet."
                : String.format(Util.getDefaultLocale(), "Present: %d of %d  Highest: %s  Average: %.2f",
                present, results.length, ClassTestOverviewActivity.marksFormatter.format(highest), total / present));
        ListView list = findViewById(R.id.student_marks_list);
        // Each student is one line of plain text in the platform's simple list item.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
