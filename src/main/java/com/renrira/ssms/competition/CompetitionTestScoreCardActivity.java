/*
 * Shows the score card for one competition test. onCreate binds the summary views. onPostCreate
 * then reads test_pk (0 if absent), requests the result with the user's token and passes it to
 * updateView. updateView fills the summary texts and shows the total positive and negative marks
 * rows only when they have values. It then rebuilds the sections area as rows of two cards, each
 * filled by updateSectionView. The request starts in onPostCreate, after onCreate has bound every
 * field that updateView writes.
 */
package com.renrira.ssms.competition;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import retrofit2.Call;
import retrofit2.Response;

public class CompetitionTestScoreCardActivity extends BaseActivity {

    private TextView testDateView;
    private TextView mPositiveMarksView;
    private TextView mNegativeMarksView;
    private TextView rankView;
    private TextView totalStudentsView;
    private TextView myMarksView;
    private TextView percentageView;
    private TextView batchView;
    private TextView batchRankView;
    private TextView topperMarksView;
    /**
     * These two container layouts are shown or removed by updateView, depending on whether the
     * matching total is present.
     */
    private View totalPositiveMarksLayout;
    private View totalNegativeMarksLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_test_score_card);
        totalStudentsView = findViewById(R.id.total_students);
        myMarksView = findViewById(R.id.my_marks);
        totalPositiveMarksLayout = findViewById(R.id.total_positive_marks_layout);
        totalNegativeMarksLayout = findViewById(R.id.total_negative_marks_layout);
        mPositiveMarksView = findViewById(R.id.positive_marks);
        mNegativeMarksView = findViewById(R.id.negative_marks);
        rankView = findViewById(R.id.rank);
        percentageView = findViewById(R.id.percentage);
        testDateView = findViewById(R.id.test_date);
        batchView = findViewById(R.id.batch);
        batchRankView = findViewById(R.id.batch_rank);
        topperMarksView = findViewById(R.id.topper_marks);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The progress indicator is shown before the request, and each callback path hides it
        // again.
        showProgress(true);
        long testPk = getIntent().getLongExtra("test_pk", 0);
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.competitionTestResult(
                "mobile", user.getToken(), testPk, false);

        call.enqueue(new CallbackHandlerImpl<CompetitionTestResult>(this,
                true, true, CompetitionTestResult.class) {

            @Override
            protected void success(CompetitionTestResult competitionTestResult) {
                showProgress(false);
                updateView(competitionTestResult);
            }

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }
        });
    }

    private void updateView(CompetitionTestResult competitionTestResult) {
        // These summary values go straight to setText with no formatting.
        totalStudentsView.setText(competitionTestResult.getTotal_students());
        myMarksView.setText(competitionTestResult.getMarks());
        rankView.setText(competitionTestResult.getRank());
        percentageView.setText(competitionTestResult.getPer());
        testDateView.setText(competitionTestResult.getTest_date());
        batchView.setText(competitionTestResult.getBatch());
        batchRankView.setText(competitionTestResult.getBatch_rank());
        topperMarksView.setText(competitionTestResult.getTopper_marks());

        // TextUtils.isEmpty treats null and "" alike, so either one removes the whole
        // positive-marks row. GONE frees its space.
        if (!TextUtils.isEmpty(competitionTestResult.getTotalPositiveMarks())) {
            totalPositiveMarksLayout.setVisibility(View.VISIBLE);
            mPositiveMarksView.setText(competitionTestResult.getTotalPositiveMarks());
        } else
            totalPositiveMarksLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(competitionTestResult.getTotalNegativeMarks())) {
            totalNegativeMarksLayout.setVisibility(View.VISIBLE);
            mNegativeMarksView.setText(competitionTestResult.getTotalNegativeMarks());
        } else
            totalNegativeMarksLayout.setVisibility(View.GONE);

        LayoutInflater inflater = getLayoutInflater();
        LinearLayout sectionsLayout = findViewById(R.id.sections);
        // Earlier section rows are cleared so that a repeated call does not stack a second set.
        sectionsLayout.removeAllViews();

        CompetitionTestSectionResult[] sections = competitionTestResult.getSections();

        // Sections are laid out two per row
        LinearLayout rowView = null;
        // Worked trace for 5 sections. A new row starts at i = 0, 2 and 4, and i = 1 and 3 join
        // the row before them. The last row holds one card at half width. With zero sections no
        // rows are added.
        for (int i = 0; i < sections.length; i++) {
            CompetitionTestSectionResult section = sections[i];
            // Row creation on even indices starts at i = 0, so rowView is always set before the
            // first rowView.addView.
            if (i % 2 == 0) {
                rowView = addNewRow();
                sectionsLayout.addView(rowView);
            }

            // Inflating with a null parent drops the XML root's layout params, which is why the
            // next line sets them explicitly.
            LinearLayout child = (LinearLayout) inflater.inflate(R.layout.layout_competition_test_section, null);
            // Zero width with weight 0.5 gives each card exactly half the row's width, even when a
            // card has no sibling.
            child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
            updateSectionView(section, child);
            rowView.addView(child);
        }
    }

    /**
     * Fills one section card. The negative and positive marks rows are hidden independently when
     * their value is null or empty, and the other fields are set as given.
     */
    private void updateSectionView(CompetitionTestSectionResult section, LinearLayout child) {

        TextView sectionName = child.findViewById(R.id.section_name);
        TextView marksView = child.findViewById(R.id.marks);
        TextView sectionTopperMarksView = child.findViewById(R.id.topper_marks);
        TextView percentage = child.findViewById(R.id.percentage);
        TextView rank = child.findViewById(R.id.rank);
        TextView batchRank = child.findViewById(R.id.batch_rank);
        TextView avgMarks = child.findViewById(R.id.avg_marks);
        View negativeMarksView = child.findViewById(R.id.negative_marks_view);
        View positiveMarksView = child.findViewById(R.id.positive_marks_view);
        TextView positiveMarks = child.findViewById(R.id.positive_marks);
        TextView negativeMarks = child.findViewById(R.id.negative_marks);

        if (!TextUtils.isEmpty(section.getNegativeMarks())) {
            negativeMarksView.setVisibility(View.VISIBLE);
            negativeMarks.setText(section.getNegativeMarks());
        } else
            negativeMarksView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(section.getPositiveMarks())) {
            positiveMarksView.setVisibility(View.VISIBLE);
            positiveMarks.setText(section.getPositiveMarks());
        } else
            positiveMarksView.setVisibility(View.GONE);

        // The remaining section values are passed straight to setText.
        sectionName.setText(section.getName());
        marksView.setText(section.getMarks());
        sectionTopperMarksView.setText(section.getTopper_marks());
        positiveMarks.setText(section.getPositiveMarks());
        percentage.setText(section.getPer());
        rank.setText(section.getRank());
        batchRank.setText(section.getBatch_rank());
        avgMarks.setText(section.getAvg());
    }

    /**
     * Builds an empty full-width horizontal row. The caller attaches it to the sections layout and
     * adds up to two cards to it.
     */
    private LinearLayout addNewRow() {
        LinearLayout newRow = new LinearLayout(this);
        newRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        return newRow;
    }
}
