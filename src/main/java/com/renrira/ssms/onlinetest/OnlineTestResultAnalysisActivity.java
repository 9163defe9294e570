/*
 * Shows a student's online test report. After onCreate binds the views and builds a color palette,
 * onPostCreate requests the result for the test key passed in the intent. On success, updateView
 * fills the summary texts and draws every chart from the same OnlineTestResult. The stacked bars
 * are new TextViews given zero width and a layout weight equal to a count or a time, so each
 * segment takes its share of the row. The per-subject bar charts inflate a bar row and a name row
 * into two parallel LinearLayouts, which keeps names and bars aligned by position. A subject grid
 * opens the solution screen with a test-wide question index.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.model.GradientColor;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.QuestionResultGridAdapter;
import com.renrira.ssms.onlinetest.dialog.BottomDialogOnlineTestSummary;
import com.renrira.ssms.onlinetest.model.OnlineTestResult;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Holds references to the report's views, found once in onCreate, and the palette that the subject
 * charts cycle through. onPostCreate relies on these references being set before its network
 * callback calls updateView.
 */
public class OnlineTestResultAnalysisActivity extends BaseActivity {
    private TextView timeTakenView;
    private TextView testDurationView;
    private TextView marksView;
    private TextView maxMarksView;
    private TextView accuracyPerView;
    private TextView obtainedMarksView;
    private TextView percentageView;
    private LinearLayout subjectChartRightSideLayout;
    private LinearLayout subjectChartLeftSideLayout;
    private List<GradientColor> gradientColors;
    private LinearLayout responseAccuracy;
    private TextView maxMarksValueInResponseAccuracy;
    private LinearLayout timeAnalysis;
    private TextView maxTimeTaken;
    private LinearLayout timeSpentAnalysisRightLayout;
    private LinearLayout timeSpentAnalysisLeftLayout;
    private TextView maxAttemptedQuestions;
    private LinearLayout attemptedQuesTimeTakenAnalysis;
    private ProgressBar timeTakenWithProgressBar;
    /**
     * Solid bar colors, one per palette entry, picked by subject position modulo the list size.
     * With the fourteen entries added in onCreate, the fifteenth subject wraps back to the first
     * color.
     */
    private List<Integer> colors;
    /**
     * Tapping this view opens the summary dialog for the loaded result; the listener is only
     * attached once a result has arrived.
     */
    private View testSummaryAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_test_result_analysis);

        setupToolbar("TEST REPORT", null, true);
        timeTakenView = findViewById(R.id.time_taken);
        testDurationView = findViewById(R.id.test_duration);
        marksView = findViewById(R.id.marks);
        maxMarksView = findViewById(R.id.max_marks);
        accuracyPerView = findViewById(R.id.accuracy_per);
        obtainedMarksView = findViewById(R.id.obtain_marks);
        percentageView = findViewById(R.id.percentage);
        subjectChartRightSideLayout = findViewById(R.id.subject_marks);
        subjectChartLeftSideLayout = findViewById(R.id.subject_names);
        responseAccuracy = findViewById(R.id.response_accuracy);
        maxMarksValueInResponseAccuracy = findViewById(R.id.max_marks_value);
        timeAnalysis = findViewById(R.id.time_analysis);
        maxTimeTaken = findViewById(R.id.max_time_taken);
        timeSpentAnalysisRightLayout = findViewById(R.id.subject_wise_time_spent);
        timeSpentAnalysisLeftLayout = findViewById(R.id.subjects);
        maxAttemptedQuestions = findViewById(R.id.max_attempted_questions);
        attemptedQuesTimeTakenAnalysis = findViewById(R.id.attempted_ques_time_taken_analysis);
        testSummaryAction = findViewById(R.id.test_summary_action);
        timeTakenWithProgressBar = findViewById(R.id.time_progress);

        // Both palettes are filled in the same order, one entry per hue, so index k of
        // gradientColors and index k of colors belong to the same hue.
        gradientColors = new ArrayList<>();
        colors = new ArrayList<>();

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_green_400),
                ContextCompat.getColor(this, R.color.material_green_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_green_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_red_400),
                ContextCompat.getColor(this, R.color.material_red_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_red_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_amber_400),
                ContextCompat.getColor(this, R.color.material_amber_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_amber_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_blue_400),
                ContextCompat.getColor(this, R.color.material_blue_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_blue_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_lime_400),
                ContextCompat.getColor(this, R.color.material_lime_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_lime_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_deep_orange_400),
                ContextCompat.getColor(this, R.color.material_deep_orange_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_deep_orange_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_teal_400),
                ContextCompat.getColor(this, R.color.material_teal_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_teal_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_orange_400),
                ContextCompat.getColor(this, R.color.material_orange_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_orange_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_blue_grey_400),
                ContextCompat.getColor(this, R.color.material_blue_grey_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_blue_grey_700));

        // The purple entries use the 300/400/600 shades where the other hues use 400/500/700, and
        // brown below uses 600 for its solid color.
        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_deep_purple_300),
                ContextCompat.getColor(this, R.color.material_deep_purple_400)));

        colors.add(ContextCompat.getColor(this, R.color.material_deep_purple_600));


        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_pink_400),
                ContextCompat.getColor(this, R.color.material_pink_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_pink_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_indigo_400),
                ContextCompat.getColor(this, R.color.material_indigo_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_indigo_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_yellow_400),
                ContextCompat.getColor(this, R.color.material_yellow_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_yellow_700));

        gradientColors.add(new GradientColor(
                ContextCompat.getColor(this, R.color.material_brown_400),
                ContextCompat.getColor(this, R.color.material_brown_500)));

        colors.add(ContextCompat.getColor(this, R.color.material_brown_600));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has bound the views, so the callback can write into them safely once
        // the request returns.
        super.onPostCreate(savedInstanceState);

        // The progress indicator is hidden in the success path and in both failure overloads, so
        // no outcome leaves it on screen.
        showProgress("Loading...");

        // The key arrives as an intent extra; if it is missing, 0 is sent to the server.
        long test_pk = getIntent().getLongExtra("test_pk", 0L);

        // The session user's token authenticates the request along with the fixed "mobile" client
        // tag.
        User sessionUser = Util.getUser(this);

        ServiceLoader.createService(AppService.class)
                .onlineTestResult("mobile", sessionUser.getToken(), test_pk)
                .enqueue(new CallbackHandlerImpl<OnlineTestResult>(this, true, true, OnlineTestResult.class) {
                    @Override
                    protected void success(OnlineTestResult response) {
                        OnlineTestResultAnalysisActivity.this.hideProgress();

                        updateView(response);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        OnlineTestResultAnalysisActivity.this.hideProgress();
                    }

                    @Override
                    protected void failure(Throwable t) {
                        OnlineTestResultAnalysisActivity.this.hideProgress();
                    }
                });
    }

    /**
     * Fills the headline numbers, then hands the same result to each chart builder. The builders
     * are independent of each other, since each clears or writes only its own views.
     */
    private void updateView(OnlineTestResult result) {
        // The lambda captures this result, so the dialog always shows the report that was loaded
        // here.
        testSummaryAction.setOnClickListener(v -> new BottomDialogOnlineTestSummary(this).showDialog(result));

        setToolbarSubtitle(result.getTest_name());
        // The percentage of the allowed time that was used is rounded to the nearest whole number
        // for the progress bar, so 62.6 becomes 63.
        timeTakenWithProgressBar.setProgress(Math.round(result.getTime_taken_per()));
        testDurationView.setText(result.getDuration());
        // Time taken is divided by 60 as a float and printed with its default float text, so 90
        // becomes "1.5 mins" and 600 becomes "10.0 mins".
        timeTakenView.setText(String.format("%s mins", result.getTime_taken() / 60.0f));
        marksView.setText(result.getMarks());
        maxMarksView.setText(result.getMax_marks());
        accuracyPerView.setText(result.getAccuracy());
        // Marks and max marks are strings from the result, joined as "marks/max" without
        // reformatting.
        obtainedMarksView.setText(String.format("%s/%s", result.getMarks(), result.getMax_marks()));
        percentageView.setText(result.getPer());

        plotSubjectWiseMarks(result);
        plotResponseAccuracy(result);
        plotTimeAccuracy(result);
        plotSubjectWiseTimeSpentAnalysis(result);
        plotAttemptedQuestionTimeAccuracy(result);
        plotAttemptedQuestionLevelAnalysis(result);
    }

    /**
     * Builds one tab per subject, each bound to its slice of questions and to that slice's
     * starting index in the whole test. It then selects the first subject and makes grid taps open
     * the solution for the tapped question.
     */
    private void plotAttemptedQuestionLevelAnalysis(OnlineTestResult result) {

        // The result is placed in OnlineTestDataHolder's shared instance. The solution screen
        // opened below receives only a question index through its intent.
        OnlineTestDataHolder.get().setTestResult(result);

        FlexboxLayout flexboxLayout = findViewById(R.id.question_groups);
        TextView subjectMarksView = findViewById(R.id.subject_score);
        TextView subjectAttemptedQuestions = findViewById(R.id.subject_attempted_questions);
        TextView subjectAccuracy = findViewById(R.id.subject_accuracy);

        OnlineTestSubjectResult[] subjectResults = result.getSubjects();

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        ExpandableHeightGridView gridView = findViewById(R.id.question_list_gv);
        // An expanded grid takes the full height of its items, so every question cell shows inside
        // the scrolling report.
        gridView.setExpanded(true);

        QuestionResultGridAdapter adapter = new QuestionResultGridAdapter(this);

        // One adapter serves every subject. Tapping a tab swaps its question list instead of
        // creating a new grid.
        gridView.setAdapter(adapter);

        // Index of the first question of each subject across the whole test
        int baseIndex = 0;
        // With subjects of 10, 15 and 5 questions, the tabs get base indices 0, 10 and 25.
        for (OnlineTestSubjectResult subjectResult : subjectResults) {
            // Passing the parent with attachToRoot false applies the parent's layout params; the
            // explicit addView below then attaches the tab.
            View view = layoutInflater.inflate(R.layout.layout_subject_tab, flexboxLayout, false);
            MaterialButton subjectButton = view.findViewById(R.id.subject);
            subjectButton.setText(subjectResult.getSubject_name());

            flexboxLayout.addView(view);

            // The lambda needs a fixed copy because baseIndex keeps changing after this iteration.
            final int finalBaseIndex = baseIndex;
            subjectButton.setOnClickListener(
                    v -> updateSelectedSubjectResult(subjectMarksView, subjectAttemptedQuestions, subjectAccuracy, adapter, subjectResult, finalBaseIndex)
            );

            baseIndex += subjectResult.getQuestions().size();
        }

        // The first subject is shown initially with base index 0, the same values its tab would
        // pass.
        updateSelectedSubjectResult(subjectMarksView, subjectAttemptedQuestions, subjectAccuracy, adapter, subjectResults[0], 0);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, OnlineTestSolutionActivity.class);
            // Adds the adapter's base index to the grid position, turning a position within the
            // shown subject into a test-wide index. For example, position 3 under a subject with
            // base 10 opens question 13.
            intent.putExtra("question_index", adapter.getBaseIndex() + position);
            startActivity(intent);
        });
    }

    /**
     * Shows one subject's score, attempted count and accuracy, then loads that subject's questions
     * and base index into the shared grid adapter.
     */
    void updateSelectedSubjectResult(TextView subjectMarksView, TextView subjectAttemptedQuestions, TextView subjectAccuracy, QuestionResultGridAdapter adapter, OnlineTestSubjectResult subjectResult, int baseIndex) {
        subjectMarksView.setText(String.format("%s/%s", subjectResult.getMarks(), subjectResult.getMax_marks()));

        // The total here is the number of questions in the subject's list, not a server field, for
        // example "7/10".
        subjectAttemptedQuestions.setText(String.format("%s/%s", subjectResult.getAttempted_questions(), subjectResult.getQuestions().size()));
        subjectAccuracy.setText(subjectResult.getAccuracy());

        adapter.setQuestions(subjectResult.getQuestions(), baseIndex);
        // The adapter is told its data changed so the grid redraws with the new subject's
        // questions.
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws a three-part bar of time spent on correct, incorrect and unattempted questions, each
     * segment weighted by its time.
     */
    private void plotTimeAccuracy(OnlineTestResult result) {
        // The axis end label shows the whole time taken in minutes, formatted the same way as the
        // summary text.
        maxTimeTaken.setText(String.format("%s mins", result.getTime_taken() / 60.0f));

        // Clearing first keeps repeated calls from stacking extra segments onto the row.
        timeAnalysis.removeAllViews();

        float correctTimeTaken = result.getCorrect_time_taken();
        float incorrectTimeTaken = result.getIncorrect_time_taken();
        float nonAttemptedTimeTaken = result.getNon_attempted_time_taken();

        TextView correctTimeTakenView = new TextView(this);

        // Zero width with a weight lets the row divide its width by weight. With times 300, 150
        // and 50, the segments take 60%, 30% and 10% of the row, and a zero time gives a
        // zero-width segment.
        LinearLayout.LayoutParams correctTimeLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        correctTimeLayout.weight = correctTimeTaken;

        correctTimeTakenView.setLayoutParams(correctTimeLayout);
        correctTimeTakenView.setGravity(Gravity.CENTER);
        correctTimeTakenView.setTextSize(12);
        correctTimeTakenView.setSingleLine();
        correctTimeTakenView.setTextColor(ContextCompat.getColor(this, R.color.list_green_on_color));
        // The "###.###" pattern prints up to three decimals with no trailing zeros, so 12.5 shows
        // as "12.5".
        correctTimeTakenView.setText(Util.formatNumber(correctTimeTaken, "###.###"));
        correctTimeTakenView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_green));

        TextView incorrectTimeTakenView = new TextView(this);

        LinearLayout.LayoutParams incorrectTimeLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        incorrectTimeLayout.weight = incorrectTimeTaken;

        incorrectTimeTakenView.setLayoutParams(incorrectTimeLayout);
        incorrectTimeTakenView.setGravity(Gravity.CENTER);
        incorrectTimeTakenView.setTextSize(12);
        incorrectTimeTakenView.setSingleLine();
        incorrectTimeTakenView.setTextColor(ContextCompat.getColor(this, R.color.list_red_on_color));
        incorrectTimeTakenView.setText(Util.formatNumber(incorrectTimeTaken, "###.###"));
        incorrectTimeTakenView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_red));


        TextView nonAttemptedTimeTakenView = new TextView(this);

        LinearLayout.LayoutParams nonAttemptedTimeLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        nonAttemptedTimeLayout.weight = nonAttemptedTimeTaken;

        nonAttemptedTimeTakenView.setLayoutParams(nonAttemptedTimeLayout);
        nonAttemptedTimeTakenView.setGravity(Gravity.CENTER);
        nonAttemptedTimeTakenView.setTextSize(12);
        nonAttemptedTimeTakenView.setSingleLine();
        nonAttemptedTimeTakenView.setTextColor(ContextCompat.getColor(this, R.color.list_grey_on_color));
        nonAttemptedTimeTakenView.setText(Util.formatNumber(nonAttemptedTimeTaken, "###.###"));
        nonAttemptedTimeTakenView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_grey));

        // Adding in this order places correct, then incorrect, then unattempted from left to
        // right, matching the legend boxes colored below.
        timeAnalysis.addView(correctTimeTakenView);
        timeAnalysis.addView(incorrectTimeTakenView);
        timeAnalysis.addView(nonAttemptedTimeTakenView);

        // Recoloring the legend boxes with the same color resources keeps them in step with the
        // segments if a color changes.
        findViewById(R.id.correct_question_box).setBackgroundColor(ContextCompat.getColor(this, R.color.list_green));
        findViewById(R.id.incorrect_question_box).setBackgroundColor(ContextCompat.getColor(this, R.color.list_red));
        findViewById(R.id.non_attempted_question_box).setBackgroundColor(ContextCompat.getColor(this, R.color.list_grey));
    }

    /**
     * Draws a four-part bar of attempted questions grouped by time spent per question, each
     * segment weighted by its question count.
     */
    private void plotAttemptedQuestionTimeAccuracy(OnlineTestResult result) {
        // The axis end label shows the total attempted count, which is set on the text view
        // directly.
        maxAttemptedQuestions.setText(result.getTotal_attempted_questions());

        attemptedQuesTimeTakenAnalysis.removeAllViews();

        OnlineTestResult.AttemptedQuestionsTimeTaken attemptedQuestionsTimeTaken = result.getTime_taken_count();

        // The local names come from the four bucket getters: less than one, one to three, three to
        // five, and more than five.
        int lessThanOneMins = attemptedQuestionsTimeTaken.getLess_than_one();
        int lessThanThreeMins = attemptedQuestionsTimeTaken.getOne_to_three();
        int lessThanFiveMins = attemptedQuestionsTimeTaken.getThree_to_five();
        int moreThanFiveMins = attemptedQuestionsTimeTaken.getMore_than_five();

        TextView lessThanOneMinView = new TextView(this);

        LinearLayout.LayoutParams lessThanOneLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        // With bucket counts 4, 3, 2 and 1, the segments fill 40%, 30%, 20% and 10% of the row
        // width.
        lessThanOneLayout.weight = lessThanOneMins;

        lessThanOneMinView.setLayoutParams(lessThanOneLayout);
        lessThanOneMinView.setGravity(Gravity.CENTER);
        lessThanOneMinView.setTextSize(12);
        lessThanOneMinView.setSingleLine();
        lessThanOneMinView.setTextColor(ContextCompat.getColor(this, R.color.list_green_on_color));
        lessThanOneMinView.setText(String.valueOf(lessThanOneMins));
        lessThanOneMinView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_green));

        TextView lessThanThreeMinView = new TextView(this);

        LinearLayout.LayoutParams lessThanThreeLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        lessThanThreeLayout.weight = lessThanThreeMins;

        lessThanThreeMinView.setLayoutParams(lessThanThreeLayout);
        lessThanThreeMinView.setGravity(Gravity.CENTER);
        lessThanThreeMinView.setTextSize(12);
        lessThanThreeMinView.setSingleLine();
        // The colors run green, yellow, grey and red from the fastest bucket to the slowest.
        lessThanThreeMinView.setTextColor(ContextCompat.getColor(this, R.color.list_yellow_on_color));
        lessThanThreeMinView.setText(String.valueOf(lessThanThreeMins));
        lessThanThreeMinView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_yellow));

        TextView lessThanFiveMinView = new TextView(this);

        LinearLayout.LayoutParams lessThanFiveLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        lessThanFiveLayout.weight = lessThanFiveMins;

        lessThanFiveMinView.setLayoutParams(lessThanFiveLayout);
        lessThanFiveMinView.setGravity(Gravity.CENTER);
        lessThanFiveMinView.setTextSize(12);
        lessThanFiveMinView.setSingleLine();
        lessThanFiveMinView.setTextColor(ContextCompat.getColor(this, R.color.list_grey_on_color));
        lessThanFiveMinView.setText(String.valueOf(lessThanFiveMins));
        lessThanFiveMinView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_grey));

        TextView moreThanFiveMinView = new TextView(this);

        LinearLayout.LayoutParams moreThanFiveLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        moreThanFiveLayout.weight = moreThanFiveMins;

        moreThanFiveMinView.setLayoutParams(moreThanFiveLayout);
        moreThanFiveMinView.setGravity(Gravity.CENTER);
        moreThanFiveMinView.setTextSize(12);
        moreThanFiveMinView.setSingleLine();
        moreThanFiveMinView.setTextColor(ContextCompat.getColor(this, R.color.list_red_on_color));
        moreThanFiveMinView.setText(String.valueOf(moreThanFiveMins));
        moreThanFiveMinView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_red));

        // The order of addView fixes the left-to-right order of the buckets, from fastest to
        // slowest.
        attemptedQuesTimeTakenAnalysis.addView(lessThanOneMinView);
        attemptedQuesTimeTakenAnalysis.addView(lessThanThreeMinView);
        attemptedQuesTimeTakenAnalysis.addView(lessThanFiveMinView);
        attemptedQuesTimeTakenAnalysis.addView(moreThanFiveMinView);
    }

    /**
     * Draws a three-part bar of correct, incorrect and unattempted question counts, each segment
     * weighted by its count.
     */
    private void plotResponseAccuracy(OnlineTestResult result) {

        // The axis end label shows the test's maximum marks, while the segments are sized by
        // question counts.
        maxMarksValueInResponseAccuracy.setText(result.getMax_marks());

        responseAccuracy.removeAllViews();

        int correctQuestions = result.getTotal_correct_questions();
        int incorrectQuestions = result.getTotal_incorrect_questions();
        int nonAttemptedQuestions = result.getTotal_nonattempted_questions();

        TextView correctQuestionsView = new TextView(this);

        LinearLayout.LayoutParams correctLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        // For example, 12 correct, 6 incorrect and 2 unattempted fill 60%, 30% and 10% of the row.
        correctLayout.weight = correctQuestions;

        correctQuestionsView.setLayoutParams(correctLayout);
        correctQuestionsView.setGravity(Gravity.CENTER);
        correctQuestionsView.setTextSize(12);
        correctQuestionsView.setSingleLine();
        correctQuestionsView.setTextColor(ContextCompat.getColor(this, R.color.list_green_on_color));
        correctQuestionsView.setText(String.valueOf(correctQuestions));
        correctQuestionsView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_green));

        TextView incorrectQuestionsView = new TextView(this);

        LinearLayout.LayoutParams incorrectLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        incorrectLayout.weight = incorrectQuestions;

        incorrectQuestionsView.setLayoutParams(incorrectLayout);
        incorrectQuestionsView.setGravity(Gravity.CENTER);
        incorrectQuestionsView.setTextSize(12);
        incorrectQuestionsView.setSingleLine();
        incorrectQuestionsView.setTextColor(ContextCompat.getColor(this, R.color.list_red_on_color));
        incorrectQuestionsView.setText(String.valueOf(incorrectQuestions));
        incorrectQuestionsView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_red));

        TextView nonAttemptedQuestionsView = new TextView(this);

        LinearLayout.LayoutParams nonAttemptedLayout = new LinearLayout.LayoutParams(0, Util.dpToPx(this, 32));
        nonAttemptedLayout.weight = nonAttemptedQuestions;

        nonAttemptedQuestionsView.setLayoutParams(nonAttemptedLayout);
        nonAttemptedQuestionsView.setGravity(Gravity.CENTER);
        nonAttemptedQuestionsView.setTextSize(12);
        nonAttemptedQuestionsView.setSingleLine();
        nonAttemptedQuestionsView.setTextColor(ContextCompat.getColor(this, R.color.list_grey_on_color));
        nonAttemptedQuestionsView.setText(String.valueOf(nonAttemptedQuestions));
        nonAttemptedQuestionsView.setBackgroundColor(ContextCompat.getColor(this, R.color.list_grey));

        // Adding in this order puts correct, then incorrect, then unattempted from left to right,
        // matching the legend items recolored below.
        responseAccuracy.addView(correctQuestionsView);
        responseAccuracy.addView(incorrectQuestionsView);
        responseAccuracy.addView(nonAttemptedQuestionsView);

        findViewById(R.id.correct_legend_item).setBackgroundColor(ContextCompat.getColor(this, R.color.list_green));
        findViewById(R.id.incorrect_legend_item).setBackgroundColor(ContextCompat.getColor(this, R.color.list_red));
        findViewById(R.id.not_attempted_legend_item).setBackgroundColor(ContextCompat.getColor(this, R.color.list_grey));
    }

    /**
     * Draws one horizontal bar per subject, sized by that subject's marks as a share of the test's
     * maximum marks, with the subject name in a parallel column.
     */
    private void plotSubjectWiseMarks(OnlineTestResult result) {
        OnlineTestSubjectResult[] results = result.getSubjects();
        // The maximum marks string is parsed and truncated to an int, so "120.5" becomes 120.
        int totalMarks = Float.valueOf(result.getMax_marks()).intValue();

        // Both columns are cleared together, so bar rows and name rows stay paired by position.
        subjectChartRightSideLayout.removeAllViews();
        subjectChartLeftSideLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        int i = 0;
        for (OnlineTestSubjectResult subjectResult : results) {
            // Marks of "30" against a total of 120 give 30 * 100 / 120 = 25 percent, which the
            // next step doubles to a 50 dp bar.
            float per = Float.parseFloat(subjectResult.getMarks()) * 100 / totalMarks;

            // Bar width in dp is twice the percentage
            per = per * 2;

            // The bar row and name row are inflated against their own columns but not attached
            // until addView, so each gets its parent's layout params.
            View horizontalBarChart = inflater.inflate(R.layout.layout_horizontal_bar, subjectChartRightSideLayout, false);
            View horizontalBarChartSubject = inflater.inflate(R.layout.layout_subject_name_horizontal_bar_chart, subjectChartLeftSideLayout, false);

            TextView barView = horizontalBarChart.findViewById(R.id.bar);
            // The bar's background is a GradientDrawable whose fill and 1 px stroke are both set
            // to the palette color, and the label text takes the same color.
            GradientDrawable backgroundGradient = (GradientDrawable) barView.getBackground().mutate();
            int color = colors.get(i % colors.size());
            backgroundGradient.setColor(color);
            backgroundGradient.setStroke(1, color);

            TextView barLabelView = horizontalBarChart.findViewById(R.id.bar_label);
            barLabelView.setTextColor(color);
            // The label shows the subject's raw marks and max marks, such as "30/40", independent
            // of the bar width.
            barLabelView.setText(String.format("%s/%s", subjectResult.getMarks(), subjectResult.getMax_marks()));

            TextView subjectNameView = horizontalBarChartSubject.findViewById(R.id.title);
            subjectNameView.setText(subjectResult.getSubject_name());

            ViewGroup.LayoutParams barViewLayoutParams = barView.getLayoutParams();
            // The check uses the truncated value, so any share under 1 dp, including zero or
            // negative marks, leaves a zero-width bar.
            if ((int) per > 0) {
                barViewLayoutParams.width = Util.dpToPx(this, (int) per);
            } else {
                barViewLayoutParams.width = 0;
            }
            barView.setLayoutParams(barViewLayoutParams);

            subjectChartRightSideLayout.addView(horizontalBarChart);
            subjectChartLeftSideLayout.addView(horizontalBarChartSubject);

            i++;
        }
    }

    /**
     * Draws one horizontal bar per subject, sized by that subject's time as a share of the whole
     * test time, with the time in minutes as its label.
     */
    private void plotSubjectWiseTimeSpentAnalysis(OnlineTestResult result) {
        OnlineTestSubjectResult[] results = result.getSubjects();
        int totalBarWidthDp = 240;

        // The whole time taken is drawn as a 240 dp bar
        float timeTaken = result.getTime_taken() / 60;
        // The dp per minute is 240 divided by the total minutes. A 30-minute test gives 8 dp per
        // minute.
        float dpPerMinute = totalBarWidthDp / timeTaken;
        timeSpentAnalysisRightLayout.removeAllViews();
        timeSpentAnalysisLeftLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        int i = 0;
        for (OnlineTestSubjectResult subjectResult : results) {
            // Subject time is converted to minutes the same way as the total, so a 600-second
            // subject gives 10 minutes and 80 dp.
            float tTaken = subjectResult.getTime_taken() / 60;

            // The cast truncates, so 10.9 dp becomes 10 dp.
            int timeInPixel = (int) (tTaken * dpPerMinute);

            View horizontalBarChart = inflater.inflate(R.layout.layout_horizontal_bar, timeSpentAnalysisRightLayout, false);
            View horizontalBarChartSubject = inflater.inflate(R.layout.layout_subject_name_horizontal_bar_chart, timeSpentAnalysisLeftLayout, false);

            TextView barView = horizontalBarChart.findViewById(R.id.bar);
            GradientDrawable backgroundGradient = (GradientDrawable) barView.getBackground().mutate();
            // Colors follow subject position, so each subject gets the same color here as in the
            // marks chart above.
            int color = colors.get(i % colors.size());
            backgroundGradient.setColor(color);
            backgroundGradient.setStroke(1, color);

            TextView barLabelView = horizontalBarChart.findViewById(R.id.bar_label);
            barLabelView.setTextColor(color);
            // The label shows minutes with up to three decimals, such as "10 mins" or "2.5 mins".
            barLabelView.setText(String.format("%s mins", Util.formatNumber(tTaken, "###.###")));

            TextView subjectNameView = horizontalBarChartSubject.findViewById(R.id.title);
            subjectNameView.setText(subjectResult.getSubject_name());

            ViewGroup.LayoutParams barViewLayoutParams = barView.getLayoutParams();
            // A zero or negative truncated width leaves the bar at zero width instead of calling
            // dpToPx.
            if (timeInPixel > 0) {
                barViewLayoutParams.width = Util.dpToPx(this, timeInPixel);
            } else {
                barViewLayoutParams.width = 0;
            }
            barView.setLayoutParams(barViewLayoutParams);

            // The bar row and name row are added in the same iteration, so each subject's name
            // lines up with its bar.
            timeSpentAnalysisRightLayout.addView(horizontalBarChart);
            timeSpentAnalysisLeftLayout.addView(horizontalBarChartSubject);

            i++;
        }
    }
}
