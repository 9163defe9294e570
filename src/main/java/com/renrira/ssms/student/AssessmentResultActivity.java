/*
 * Shows one assessment's result. After the layout and toolbar are set up, it asks AppService for
 * the result of the assessment named in the intent. It then fills the toolbar title, the subtitle
 * and a subject list from the reply, or shows a toast when nothing comes back.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.ListView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.AssessmentListAdapter;
import com.renrira.ssms.student.model.AssessmentResult;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class AssessmentResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assessment_result);

        setupToolbar("Result", null, true);
    }

    /**
     * The request starts here, after onCreate has set the layout and toolbar that the callback
     * later updates.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Falls back to -1 when the intent has no assessment_pk; that value is still sent to the
        // server as is.
        long assessmentPk = getIntent().getLongExtra("assessment_pk", -1);

        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).assessmentResult("mobile", user.getToken(), assessmentPk);

        showProgress(true);

        // Every callback path hides the progress indicator shown just above, so it clears on a
        // network error, an error response and success alike.
        call.enqueue(new CallbackHandlerImpl<AssessmentResult>(this, true, true, AssessmentResult.class) {

            @Override
            protected void failure(Throwable message) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(AssessmentResult assessment) {
                showProgress(false);
                if (assessment != null) {
                    setToolbarTitle(assessment.getTerm());
                    setToolbarSubtitle(assessment.getAssessment());
                    updateAssessmentListView(assessment.getResult());
                } else {
                    Util.showToast(AssessmentResultActivity.this, "No assessment result declared.");

                }
            }
        });
    }

    /**
     * Sets a new adapter on each call, replacing whatever the list showed before.
     */
    private void updateAssessmentListView(AssessmentResult.SubjectResult[] subjects) {
        ListView listView = findViewById(R.id.assessment_result_list);
        listView.setAdapter(new AssessmentListAdapter(this, R.layout.assessment_result_item, subjects));
    }
}
