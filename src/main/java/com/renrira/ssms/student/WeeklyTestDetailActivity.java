/*
 * Shows one class test for the signed-in student. onCreate reads the test key from the "testPk"
 * long extra and starts an asynchronous fetch. The success callback passes the decoded ClassTest
 * to setTestData, which fills the layout. Remark, description and teacher rows appear only when
 * those fields have text. The test status and the student's attendance status then choose between
 * marks with a percentage, an absent badge, a leave badge, or an upcoming-test view. The shared
 * marksFormatter turns the mark strings into numbers for display.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class WeeklyTestDetailActivity extends BaseActivity {

    /**
     * One instance is reused across calls, and its options are set inside setTestData before any
     * parsing.
     */
    private final DecimalFormat marksFormatter = new DecimalFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test_detail);
        setupToolbar("Test Detail", null, true);

        Intent intent = getIntent();
        // If the extra is missing, 0 is passed on unchanged as the key.
        long testPk = intent.getLongExtra("testPk", 0);
        fetchStudentClassTest(testPk);
    }

    private void setTestData(ClassTest test) {
        TextView testDateView = findViewById(R.id.test_date);
        TextView testPercentage = findViewById(R.id.percentage);
        TextView testNameView = findViewById(R.id.test_name);
        TextView testMarksObtained = findViewById(R.id.my_marks);
        TextView descriptionTextView = findViewById(R.id.description_text);
        LinearLayout marksItem = findViewById(R.id.marks_item);
        LinearLayout remark_item = (LinearLayout) findViewById(R.id.remark_item);
        LinearLayout percentageItem = findViewById(R.id.percentage_item);
        LinearLayout teacherDetail = findViewById(R.id.teacher_item);
        TextView teacherName = findViewById(R.id.teacher);
        TextView remark = findViewById(R.id.remark);
        LinearLayout testAttendence = findViewById(R.id.attendence);

        // These options are applied on every call, before the null check.
        marksFormatter.setMinimumFractionDigits(0);
        marksFormatter.setGroupingUsed(false);

        // A null test leaves every view with the contents it has in the layout.
        if (test == null) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike. An empty remark hides the row and puts
        // "-NA-" into the hidden text view.
        if (!TextUtils.isEmpty(test.getRemark())) {
            remark_item.setVisibility(View.VISIBLE);
            remark.setText(test.getRemark());
        } else {
            remark_item.setVisibility(View.GONE);
            remark.setText("-NA-");
        }

        // For example, the test "Unit Test" in subject "Maths" shows as "Unit Test (Maths)".
        testNameView.setText(String.format("%s (%s)", test.getTestName(), test.getSubjectName()));
        testDateView.setText(String.format("%s", Util.formatDate(test.getTestDate(), "dd MMM")));

        // The description card is only ever made visible here, never hidden, so without a
        // description it keeps its layout visibility.
        if (test.getDescription() != null && test.getDescription().length() > 0) {
            CardView descriptionCardView = findViewById(R.id.description);
            descriptionCardView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(test.getDescription());
        }

        if (!TextUtils.isEmpty(test.getStaffName())) {
            teacherDetail.setVisibility(View.VISIBLE);
            teacherName.setText(test.getStaffName());
        } else {
            teacherDetail.setVisibility(View.GONE);
        }

        // The status is trimmed and compared ignoring case, so " result declared " also matches.
        // Any other status shows the upcoming-test form.
        if (test.getTestStatus().trim().equalsIgnoreCase("Result Declared")) {
            // Attendance status is compared ignoring case. A value other than Present, Absent or
            // Leave changes none of the marks rows.
            if ("Present".equalsIgnoreCase(test.getStatus())) {
                try {
                    // DecimalFormat.parse returns a Long when the value has no fractional part. So
                    // "45.0" prints as 45 and "45.5" stays 45.5, giving text like "45 out of 50".
                    Number myMarks = marksFormatter.parse(test.getMarkObtained());
                    Number maxMarks = marksFormatter.parse(test.getMaxMarks());
                    Number testPercentageNumber = marksFormatter.parse(test.getPercentage());

                    testMarksObtained.setText(String.format(Util.getDefaultLocale(), "%s out of %s", myMarks, maxMarks));
                    testPercentage.setText(String.format(Util.getDefaultLocale(), "%s %%", testPercentageNumber));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("Absent".equalsIgnoreCase(test.getStatus())) {
                testAttendence.setVisibility(View.VISIBLE);
                marksItem.setVisibility(View.GONE);
                percentageItem.setVisibility(View.GONE);
            } else if ("Leave".equalsIgnoreCase(test.getStatus())) {
                // Leave reuses the attendance badge but switches its background and label. The
                // absent case keeps the layout's own badge.
                testAttendence.setVisibility(View.VISIBLE);
                LinearLayout attendenceBackground = (LinearLayout) findViewById(R.id.attendence_background);
                attendenceBackground.setBackgroundResource(R.drawable.rounded_view_lime);
                ((TextView) findViewById(R.id.attendence_text)).setText("Leave");
                marksItem.setVisibility(View.GONE);
                percentageItem.setVisibility(View.GONE);
            }
        } else {
            // For a test without results, the date gets an "On " prefix and the marks row is
            // relabelled to show maximum marks. The percentage row is hidden.
            testDateView.setText(String.format("On %s", Util.formatDate(test.getTestDate(), "dd MMM")));
            ((TextView) findViewById(R.id.max_marks)).setText("Max. Marks: ");
            // The maximum marks are shown as stored, without going through marksFormatter.
            testMarksObtained.setText(String.valueOf(test.getMaxMarks()));
            percentageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the test by key using the stored user's token and "mobile" as the first argument,
     * with the progress indicator shown during the request.
     */
    private void fetchStudentClassTest(long testPk) {
        final User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentClassTest("mobile", user.getToken(), testPk);

        showProgress(true);

        // Both failure overloads only hide the progress indicator, and this class itself shows no
        // message for them.
        call.enqueue(new CallbackHandlerImpl<ClassTest>(this, true, true,ClassTest.class) {

            @Override
            protected void failure(Throwable e) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(ClassTest classTest) {
                showProgress(false);
                // A null decoded result shows a "No Data Found." toast instead of filling the
                // layout.
                if (classTest != null) {
                    setTestData(classTest);
                } else {
                    Util.showToast(WeeklyTestDetailActivity.this, "No Data Found.");
                }
            }
        });
    }
}
