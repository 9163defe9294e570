/*
 * Shows the per-section breakdown of one competition test result. It reads the test key from the
 * launching intent and the stored user's token, then asks AppService for the result
 * asynchronously. On success it fills four header counts and rebuilds a grid of section cards, two
 * per row. The view fields are bound in onCreate, and the request starts in onPostCreate, so they
 * are already set when the callback writes to them. The progress indicator is turned on before the
 * request, and each of the three callback paths turns it off.
 */
package com.renrira.ssms.competition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.competition.model.CompetitionTestResult;
import com.renrira.ssms.competition.model.CompetitionTestSectionResult;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class CompetitionTestTestAnalysisActivity extends BaseActivity {

    /**
     * The four header counts for the whole test. They are bound once in onCreate and written only
     * by updateView.
     */
    private TextView totalQuestionsView;
    private TextView mRightAnswerView;
    private TextView mWrongAnswerView;
    private TextView mNotAttemptedQuestionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_test_analysis);

        totalQuestionsView   = findViewById(R.id.total_questions);
        mRightAnswerView     = findViewById(R.id.right_answers);
        mWrongAnswerView     = findViewById(R.id.wrong_answers);
        mNotAttemptedQuestionView = findViewById(R.id.not_attempted_questions);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Turned on before the request is queued. Each callback below turns it off again, whether
        // the call fails or succeeds.
        showProgress(true);

        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no "test_pk" extra, and that 0 is then sent as
        // the test key.
        long test_pk = intent.getLongExtra("test_pk", 0L);

        User user = Util.getUser(this);
        final String application_domain = "mobile";
        AppService appService = ServiceLoader.createService(AppService.class);

        // enqueue returns at once. The callbacks run later, so nothing after this statement may
        // rely on the result having arrived.
        appService
                .competitionTestResult(application_domain, user.getToken(), test_pk, true)
                .enqueue(new CallbackHandlerImpl<CompetitionTestResult>(this, true, true, CompetitionTestResult.class) {
                    // Failure without a server response: only the progress indicator is cleared,
                    // and the views keep their layout defaults.
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    // Failure where the server answered with an error body: handled the same way,
                    // with no view changes.
                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(CompetitionTestResult competitionTestResult) {
                        showProgress(false);
                        updateView(competitionTestResult);

                    }
                });

    }

    /**
     * Writes the header counts, then rebuilds the section grid from scratch. Because the grid is
     * rebuilt, calling this again replaces the old cards instead of appending to them.
     */
    private void updateView(CompetitionTestResult competitionTestResult) {

        totalQuestionsView.setText(competitionTestResult.getTotalQuestions());
        mRightAnswerView.setText(competitionTestResult.getTotalRightAttempted());
        mWrongAnswerView.setText(competitionTestResult.getTotalWrongAttempted());
        mNotAttemptedQuestionView.setText(competitionTestResult.getTotalNotAttempted());

        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout l = findViewById(R.id.sections);
        // Clears cards left by an earlier call before new rows are added.
        l.removeAllViews();

        LinearLayout row = null;
        CompetitionTestSectionResult[] sections = competitionTestResult.getSections();
        int cnt = 0;
        // Two sections per row
        for(CompetitionTestSectionResult sectionResult : sections) {
            // A new row starts on each even count. For five sections, cnt 0, 2 and 4 create rows,
            // giving rows of 2, 2 and 1 cards. An empty sections array adds no rows at all.
            // Because cnt starts at 0, row is set before its first use.
            if( cnt % 2 == 0) {
                row = addNewRow();
                l.addView(row);
            }

            // Inflated without a parent, so any layout params on the XML root are dropped. That is
            // why params are set explicitly on the next lines.
            LinearLayout childLayout = (LinearLayout)layoutInflater.inflate(R.layout.layout_competition_test_section, null);
            // Zero width with weight 0.5 splits a row evenly between two cards. A lone card in the
            // last row takes the whole width, because weights are divided by their sum.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
            childLayout.setLayoutParams(params);

            updateSectionView(sectionResult, childLayout);

            row.addView(childLayout);

            cnt++;
        }
    }

    /**
     * Fills one section card. The name is always set. The six score-related rows are always
     * hidden. Each of the four question-count rows is shown only when its string is non-empty;
     * TextUtils.isEmpty counts both null and "" as empty, and those rows are hidden.
     */
    private void updateSectionView(CompetitionTestSectionResult result, LinearLayout sectionView) {

        TextView sectionName            = sectionView.findViewById(R.id.section_name);
        View marksView                  = sectionView.findViewById(R.id.marks_view);
        View topperMarksView            = sectionView.findViewById(R.id.topper_marks_view);
        View percentageView             = sectionView.findViewById(R.id.percentage_view);
        View rankView                   = sectionView.findViewById(R.id.rank_view);
        View batchRankView              = sectionView.findViewById(R.id.batch_rank_view);
        View avgMarksView               = sectionView.findViewById(R.id.avg_marks_view);

        sectionName.setText(result.getName());
        // These rows are hidden for every section, whatever data the result holds.
        marksView.setVisibility(View.GONE);
        topperMarksView.setVisibility(View.GONE);
        percentageView.setVisibility(View.GONE);
        rankView.setVisibility(View.GONE);
        batchRankView.setVisibility(View.GONE);
        avgMarksView.setVisibility(View.GONE);

        View questionsView                  = sectionView.findViewById(R.id.total_questions_view);
        View wrongAnsView                   = sectionView.findViewById(R.id.wrong_questions_view);
        View rightAnsView                   = sectionView.findViewById(R.id.right_questions_view);
        View notAttemptedQuestionsView      = sectionView.findViewById(R.id.not_attempted_questions_view);

        TextView totalQuestionsTxt = sectionView.findViewById(R.id.total_questions);
        TextView wrongQuestionsTxt = sectionView.findViewById(R.id.wrong_questions);
        TextView rightQuestionsTxt = sectionView.findViewById(R.id.right_questions);
        TextView notAttemptedQuestionsTxt = sectionView.findViewById(R.id.not_attempted_questions);

        if(!TextUtils.isEmpty(result.getTotalQuestions())) {
            questionsView.setVisibility(View.VISIBLE);
            totalQuestionsTxt.setText(result.getTotalQuestions());
        } else {
            questionsView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(result.getWrongAttempted())) {
            wrongAnsView.setVisibility(View.VISIBLE);
            wrongQuestionsTxt.setText(result.getWrongAttempted());
        } else {
            wrongAnsView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(result.getRightAttempted())) {
            rightAnsView.setVisibility(View.VISIBLE);
            rightQuestionsTxt.setText(result.getRightAttempted());
        } else {
            rightAnsView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(result.getNotAttempted())) {
            notAttemptedQuestionsView.setVisibility(View.VISIBLE);
            notAttemptedQuestionsTxt.setText(result.getNotAttempted());
        } else {
            notAttemptedQuestionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a horizontal, full-width, wrap-height row. The caller adds it to the sections
     * container and fills it with up to two cards.
     */
    private LinearLayout addNewRow() {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        return linearLayout;
    }
}
