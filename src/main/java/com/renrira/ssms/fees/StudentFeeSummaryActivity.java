/*
 * Shows the fee totals for one class section plus one row per student. onCreate reads the
 * class_name and section_pk extras and sets up the header views, then fetchData requests the
 * summary using the stored user token. A progress message stays up until either callback arrives.
 * On success the parsed ClassFeeDetail goes to updateView, which fills the totals and inflates one
 * list item per student into the container.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassFeeDetail;
import com.renrira.ssms.model.StudentFeeSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;

public class StudentFeeSummaryActivity extends BaseActivity {

    private LinearLayout containerList;
    private TextView totalFeeView;
    private TextView feePaidView;
    private TextView feeBalanceView;
    private TextView studentTotalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_fee_summary);

        String className = getIntent().getStringExtra("class_name");
        // If no section_pk extra is present it defaults to 0, and that value is still sent in the
        // request.
        long sectionPk = getIntent().getLongExtra("section_pk", 0);

        setupToolbar("Student Fee Detail", className, true);

        containerList = findViewById(R.id.list);
        totalFeeView = findViewById(R.id.total_fee);
        feePaidView = findViewById(R.id.fee_paid);
        feeBalanceView = findViewById(R.id.fee_balance);
        studentTotalView = findViewById(R.id.student_total);

        fetchData(sectionPk);
    }

    private void fetchData(final long sectionPk) {
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);

        String userToken = user.getToken();

        Call<ZResponse> call = appService.studentFeeSummary("mobile", userToken, sectionPk);

        showProgress("Loading..");

        // The handler is given ClassFeeDetail.class so that the ZResponse payload reaches
        // success() already typed.
        call.enqueue(new CallbackHandlerImpl<ClassFeeDetail>(this, true, true, ClassFeeDetail.class) {

            @Override
            protected void failure(Throwable e) {
                // Both failure paths only hide the progress message, so the screen keeps its
                // layout's default texts.
                hideProgress();
            }

            @Override
            protected void failure(retrofit2.Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(ClassFeeDetail classFeeDetail) {
                hideProgress();
                updateView(classFeeDetail);
            }
        });
    }


    /**
     * Expects a non-null students array. Rows are appended to whatever containerList already
     * holds; here it runs once per fetch.
     */
    private void updateView(ClassFeeDetail classFeeDetail) {
        totalFeeView.setText(Util.formatRupee(this, classFeeDetail.getTotal()));
        feeBalanceView.setText(Util.formatRupee(this, classFeeDetail.getBalance()));
        feePaidView.setText(Util.formatRupee(this, classFeeDetail.getPaid()));
        // %s prints the count through its string form, for example 32 becomes "(32 Students)".
        studentTotalView.setText(String.format("(%s Students)", classFeeDetail.getCount()));

        StudentFeeSummary[] studentFeeSummaries = classFeeDetail.getStudents();
        for (int i = 0; i < studentFeeSummaries.length; i++) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.student_fee_summary_list_item, containerList, false);
            // The tag is the student's index in the summaries array.
            view.setTag(i);
            // These locals shadow the header fields and refer to views inside the row.
            TextView totalFeeView = view.findViewById(R.id.total_fee);
            TextView feeBalanceView = view.findViewById(R.id.fee_balance);
            TextView feePaidView = view.findViewById(R.id.fee_paid);
            TextView studentNameView = view.findViewById(R.id.student_name);
            TextView fatherNameView = view.findViewById(R.id.father_name);

            totalFeeView.setText(Util.formatRupee(this, studentFeeSummaries[i].getTotal()));
            feeBalanceView.setText(Util.formatRupee(this, studentFeeSummaries[i].getBalance()));
            feePaidView.setText(Util.formatRupee(this, studentFeeSummaries[i].getPaid()));

            studentNameView.setText(studentFeeSummaries[i].getName());
            fatherNameView.setText(studentFeeSummaries[i].getFather_name());

            containerList.addView(view);
        }
    }
}
