/*
 * Runs a timed online test attempt. OnlineTestExamViewModel delivers the exam to onTestLoaded,
 * which restores earlier selections, builds the ALL view, works out the time left and then either
 * shows the start dialog or forces submission; begin then jumps to the saved question and starts
 * the countdown. Every page change goes through onPageSelected to showQuestion, which charges the
 * elapsed time to the question that was shown. showQuestions rebuilds the questions list, the
 * pager adapter and one grid per non-empty group whenever the filter changes. submit and
 * saveAndLeave both send getAnswers and getResumeState, and a null countDownTimer marks a test not
 * yet begun or already submitted.
 */
package com.renrira.ssms.onlinetest;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinetest.adapter.OnlineTestQuestionAdapter;
import com.renrira.ssms.onlinetest.adapter.QuestionGridAdapter;
import com.renrira.ssms.onlinetest.dialog.BottomDialogSubmitOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogCloseOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogForceSubmitOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestSubmitted;
import com.renrira.ssms.onlinetest.dialog.DialogStartOnlineTest;
import com.renrira.ssms.onlinetest.dialog.DialogSubmitOnlineTest;
import com.renrira.ssms.onlinetest.model.OnlineTestExam;
import com.renrira.ssms.onlinetest.model.OnlineTestProfile;
import com.renrira.ssms.onlinetest.model.OnlineTestQuestionGroup;
import com.renrira.ssms.onlinetest.model.OnlineTestResume;
import com.renrira.ssms.onlinetest.viewmodel.OnlineTestExamViewModel;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The test player, started from the instruction screen with "test_pk" (long) and "resume"
 * (boolean); it returns its result to that screen.
 * <p>
 * The server starts (or resumes) the attempt and hands over the questions by subject with what was
 * answered so far and the time left. After the start dialog the questions show one a page, with a
 * number grid per subject to jump to any of them, a filter (all, answered, not answered, marked for
 * review) and a countdown; at time up the test must be submitted. Leaving keeps the answers, the
 * time left and the question reached on the server for a later resume; the test's profile decides
 * whether going back is allowed, whether every question must be answered, whether the marks show
 * and whether the result shows right after submitting.
 */
public class OnlineTestActivity extends BaseActivity {

    /**
     * Falls back to -1 when the starting Intent has no "test_pk" extra.
     */
    private long testPk;
    private boolean resume;
    private OnlineTestExam exam;
    /**
     * Never null once onTestLoaded has run; getResumeState serializes it with the question index,
     * pending time and iterations collected during the sitting.
     */
    private OnlineTestResume testResume;

    /** The questions the pager shows: those of the filter, subject after subject. */
    private final List<OnlineTestQuestionGroup.Question> questions = new ArrayList<>();
    /**
     * One adapter per group shown by showQuestions, in the same order as questions; refreshGrids
     * notifies each one after a bookmark or status change.
     */
    private final List<QuestionGridAdapter> gridAdapters = new ArrayList<>();

    private ViewPager2 questionPager;
    private TextView timerView;
    private TextView subjectNameView;
    private TextView queNoView;
    private View previousAction;
    private MaterialButton reviewLaterAction;
    private LinearLayout questionGroupsLayout;

    /**
     * Null until begin starts it and again after a successful submit; onBackPressed and
     * showSubmitSummary read null as no running test.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left, updated on every tick; startTimer restarts from it, and getResumeState
     * sends it as seconds.
     */
    private long pendingMillis;
    /**
     * Wall-clock start of the current sitting, 0 until begin runs; getResumeState turns the span
     * from here to now into a TestIteration.
     */
    private long iterationStart;
    /** The question shown, whose time is counted since questionShownAt. */
    private OnlineTestQuestionGroup.Question shownQuestion;
    /**
     * Set from SystemClock.elapsedRealtime, which keeps counting during sleep and ignores
     * wall-clock changes, so the time charged to each question is not skewed by the user changing
     * the clock.
     */
    private long questionShownAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        setupToolbar("Online Test", null, true);

        testPk = getIntent().getLongExtra("test_pk", -1);
        resume = getIntent().getBooleanExtra("resume", false);

        questionPager = findViewById(R.id.question_view_pager);
        timerView = findViewById(R.id.timer);
        subjectNameView = findViewById(R.id.subject_name);
        queNoView = findViewById(R.id.que_no);
        previousAction = findViewById(R.id.previous_action);
        reviewLaterAction = findViewById(R.id.review_later_action);
        questionGroupsLayout = findViewById(R.id.question_groups);

        // Both swipes and setCurrentItem calls arrive here, so the question labels, the review
        // button and the time counting are updated in one place.
        questionPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showQuestion(position);
            }
        });
        // moveTo applies the bounds and the back-movement rule, so this tap is ignored on the
        // first question.
        previousAction.setOnClickListener(v -> moveTo(questionPager.getCurrentItem() - 1));
        findViewById(R.id.next_action).setOnClickListener(v -> {
            // On the last question, Next becomes a request to submit; the user confirms it first,
            // and then requestSubmit checks it.
            if (questionPager.getCurrentItem() < questions.size() - 1) {
                moveTo(questionPager.getCurrentItem() + 1);
            } else {
                new DialogSubmitOnlineTest(this) {
                    @Override
                    protected void submitTest() {
                        requestSubmit();
                    }

                    @Override
                    protected void cancelTest() {
                    }
                }.showDialog();
            }
        });
        reviewLaterAction.setOnClickListener(v -> {
            if (shownQuestion != null) {
                // Only the shown question's bookmark flips, and the grids are redrawn to pick up
                // the new flag.
                shownQuestion.setBookmarked(!shownQuestion.isBookmarked());
                reviewLaterAction.setChecked(shownQuestion.isBookmarked());
                refreshGrids();
            }
        });
        findViewById(R.id.submit_action).setOnClickListener(v -> showSubmitSummary());
        ((RadioGroup) findViewById(R.id.traverse_mode)).setOnCheckedChangeListener((group, checkedId) -> {
            // The radio group can change before the exam arrives, when there are no groups to
            // filter yet.
            if (exam != null) {
                showQuestions(traverseModeOf(checkedId));
            }
        });

        User user = Util.getUser(this);
        OnlineTestExamViewModel viewModel = new ViewModelProvider(this).get(OnlineTestExamViewModel.class);
        // Loads the exam with the stored user's token, and the observer passes each delivered exam
        // to onTestLoaded.
        viewModel.getOnlineTestExam(this, user.getToken(), this, testPk, resume).observe(this, this::onTestLoaded);
    }

    private void onTestLoaded(OnlineTestExam onlineTestExam) {
        exam = onlineTestExam;
        setToolbarTitle(exam.getName());
        // Uses a fresh OnlineTestResume when the server sent none, so the rest of the class can
        // use testResume without null checks.
        testResume = exam.getResume() != null ? exam.getResume() : new OnlineTestResume();

        // The options answered before show selected
        for (OnlineTestQuestionGroup group : exam.getQuestion_groups()) {
            for (OnlineTestQuestionGroup.Question question : group.getQuestions()) {
                List<Integer> selected = question.getSelectedOptions();
                for (OnlineTestQuestionGroup.Question.Option option : question.getOptions()) {
                    // The cast keeps the boxed value an Integer, since contains with a long would
                    // box it to Long and never match the Integer list. A null list leaves every
                    // option unselected.
                    option.setSelected(selected != null && selected.contains((int) option.getPk()));
                }
            }
        }
        // Builds the pager and grids before any dialog, so begin can jump to the saved index of a
        // resumed attempt.
        showQuestions(TraverseMode.ALL);

        Integer pendingTime = testResume.getPending_time();
        // The server's pending_time in seconds takes precedence; otherwise the full duration in
        // minutes is used. For example, a duration of 30 gives 1,800,000 ms, and a pending_time of
        // 95 gives 95,000 ms.
        pendingMillis = (pendingTime != null ? pendingTime : exam.getDuration() * 60L) * 1000L;
        Integer movementLimit = getSettings().getMovement_limit();
        // Goes straight to the forced submit when no time is left, or when a resumed test whose
        // profile sets a movement limit reports attempts of zero or less. The timer is not started
        // in that case.
        if (pendingMillis <= 0 || (resume && movementLimit != null && exam.getAttempts() <= 0)) {
            showForceSubmit();
            return;
        }

        // Cancelling closes the screen without starting the timer or sending anything to the
        // server.
        new DialogStartOnlineTest(this) {
            @Override
            protected void startTest() {
                begin();
            }

            @Override
            protected void cancelTest() {
                finish();
            }
        }.showDialog(resume, exam.getAttempts());
    }

    private void begin() {
        // Re-bases the question clock so the time spent on the start dialog is not charged to a
        // question.
        questionShownAt = SystemClock.elapsedRealtime();
        testResume.increaseAttemptCount();
        // Uses wall-clock time here, unlike questionShownAt, because the iteration stores two
        // System.currentTimeMillis values.
        iterationStart = System.currentTimeMillis();
        Integer index = testResume.getQuestion_index();
        // Index 0 is already showing, and out-of-range values are ignored; a saved 12 with 10
        // questions stays on the first question.
        if (index != null && index > 0 && index < questions.size()) {
            questionPager.setCurrentItem(index, false);
        }
        // Called directly because setCurrentItem fires no page callback when the position does not
        // change, as when the test starts on the first question.
        showQuestion(questionPager.getCurrentItem());
        startTimer();
    }

    private void startTimer() {
        // Counts down from pendingMillis in one-second ticks, so a restart after a failed save
        // resumes from the last tick rather than the full duration.
        countDownTimer = new CountDownTimer(pendingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pendingMillis = millisUntilFinished;
                long seconds = millisUntilFinished / 1000;
                // Minutes are not wrapped into hours: 3,725,000 ms is 3725 s and shows as 62:05.
                timerView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // Zero here makes the resume state report no time left when the forced submit is
                // sent.
                pendingMillis = 0;
                timerView.setText("00:00");
                showForceSubmit();
            }
        }.start();
    }

    private void showForceSubmit() {
        // Calls submit directly, so time-up and used-up attempts skip the all-mandatory check in
        // requestSubmit.
        new DialogForceSubmitOnlineTest() {
            @Override
            protected void submitTest() {
                submit();
            }
        }.showDialog(this);
    }

    private OnlineTestProfile.Settings getSettings() {
        OnlineTestProfile profile = exam.getProfile();
        // Returns a new default Settings when the profile or its test settings are missing, so
        // callers can read fields without null checks on the profile.
        return profile != null && profile.getTest_settings() != null ? profile.getTest_settings() : new OnlineTestProfile.Settings();
    }

    private boolean isBackMovementAllowed() {
        // Only "No", in any letter case, forbids going back; null or any other value allows it.
        return !"No".equalsIgnoreCase(getSettings().getBack_movement());
    }

    private static TraverseMode traverseModeOf(int checkedId) {
        // Any id other than the three filter buttons maps to ALL.
        if (checkedId == R.id.traverse_answered) {
            return TraverseMode.ANSWERED;
        } else if (checkedId == R.id.traverse_not_answered) {
            return TraverseMode.NOT_ANSWERED;
        } else if (checkedId == R.id.traverse_review_later) {
            return TraverseMode.REVIEW_LATER;
        }
        return TraverseMode.ALL;
    }

    /** Shows the questions of a filter in the pager, and a number grid of each subject's ones. */
    private void showQuestions(TraverseMode traverseMode) {
        // Charges time to the shown question and refreshes every status before the list that
        // question belongs to is cleared.
        countTime();
        updateQuestionStatus();
        questions.clear();
        gridAdapters.clear();
        questionGroupsLayout.removeAllViews();

        int previousTotal = 0;
        for (OnlineTestQuestionGroup group : exam.getQuestion_groups()) {
            // Each group keeps the filter, and getFilteredQuestions returns that group's questions
            // for it.
            group.setTraverseMode(traverseMode);
            List<OnlineTestQuestionGroup.Question> filtered = group.getFilteredQuestions();
            // A group with nothing for this filter gets no heading and no grid, and its questions
            // are left out of the pager.
            if (filtered.isEmpty()) {
                continue;
            }
            questions.addAll(filtered);

            TextView subjectView = new TextView(this);
            subjectView.setText(group.getSubjectName());
            questionGroupsLayout.addView(subjectView);

            ExpandableHeightGridView gridView = new ExpandableHeightGridView(this);
            gridView.setNumColumns(6);
            gridView.setExpanded(true);
            // previousTotal is this group's first pager position, which equals the number of
            // filtered questions before it.
            QuestionGridAdapter adapter = new QuestionGridAdapter(this, filtered, questionPager, previousTotal);
            gridView.setAdapter(adapter);
            // A final copy for the lambda, since previousTotal keeps growing; with groups of 10
            // and 8, cell 3 of the second grid moves to position 13.
            final int baseIndex = previousTotal;
            gridView.setOnItemClickListener((parent, view, position, id) -> moveTo(baseIndex + position));
            questionGroupsLayout.addView(gridView);
            gridAdapters.add(adapter);
            previousTotal += filtered.size();
        }

        String showMarks = exam.getProfile() != null && exam.getProfile().getQuestion_settings() != null
                ? exam.getProfile().getQuestion_settings().getQuestion_marks() : null;
        // A fresh adapter over the rebuilt list; marks are shown only when question_marks is "Yes"
        // in any letter case.
        questionPager.setAdapter(new OnlineTestQuestionAdapter(this, testPk, questions, "Yes".equalsIgnoreCase(showMarks), this));
        // Swiping is turned off when going back is forbidden, because a swipe bypasses moveTo;
        // forward moves then use Next or the grids.
        questionPager.setUserInputEnabled(isBackMovementAllowed());
        if (questions.isEmpty()) {
            Util.showToast(this, "No questions here.");
        }
        // Resets the labels to the first question, or to 0/0 with no shown question when the
        // filter matched nothing.
        showQuestion(0);
    }

    private void showQuestion(int position) {
        // Charges the time so far to the question that was shown before this one.
        countTime();
        // A position out of range, including any position in an empty list, leaves no shown
        // question, and the review button then does nothing.
        if (position < 0 || position >= questions.size()) {
            shownQuestion = null;
            queNoView.setText(String.format(Locale.US, "0/%d", questions.size()));
            return;
        }
        shownQuestion = questions.get(position);
        queNoView.setText(String.format(Locale.US, "%d/%d", position + 1, questions.size()));
        // The subject comes from each group's full question list, so it is found whichever filter
        // is on.
        for (OnlineTestQuestionGroup group : exam.getQuestion_groups()) {
            if (group.getQuestions().contains(shownQuestion)) {
                subjectNameView.setText(group.getSubjectName());
            }
        }
        reviewLaterAction.setChecked(shownQuestion.isBookmarked());
        // Hidden on the first question and whenever back movement is forbidden.
        previousAction.setVisibility(position > 0 && isBackMovementAllowed() ? View.VISIBLE : View.GONE);
        updateQuestionStatus();
        refreshGrids();
    }

    private void moveTo(int position) {
        if (position < 0 || position >= questions.size()) {
            return;
        }
        // Forward jumps are always allowed, such as from 4 to 7; a jump from 4 to 2 shows the
        // toast when the profile forbids going back.
        if (position < questionPager.getCurrentItem() && !isBackMovementAllowed()) {
            Util.showToast(this, "You cannot go back to an earlier question in this test.");
            return;
        }
        questionPager.setCurrentItem(position);
    }

    private void refreshGrids() {
        for (QuestionGridAdapter adapter : gridAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Adds the time since the shown question was shown (or last counted) to that question. */
    private void countTime() {
        long now = SystemClock.elapsedRealtime();
        if (shownQuestion != null) {
            // Adds whole seconds and keeps the leftover milliseconds by moving the base back. A
            // question shown at 10,000 and counted at 12,700 gets 2 s, and the base becomes
            // 12,000, so those 700 ms go to the next count.
            long spent = now - questionShownAt;
            Long timeTaken = shownQuestion.getTime_taken();
            shownQuestion.setTime_taken((timeTaken != null ? timeTaken : 0) + spent / 1000);
            now -= spent % 1000;
        }
        // With no shown question, the base simply moves to now, so that span is charged to no
        // question.
        questionShownAt = now;
    }

    /** A question is attempted when one of its options is selected. */
    private void updateQuestionStatus() {
        for (OnlineTestQuestionGroup group : exam.getQuestion_groups()) {
            for (OnlineTestQuestionGroup.Question question : group.getQuestions()) {
                // Rebuilt from the option flags on every call and replaces whatever list the
                // server sent, so selectedOptions follows the options' flags after this runs.
                List<Integer> selected = new ArrayList<>();
                for (OnlineTestQuestionGroup.Question.Option option : question.getOptions()) {
                    if (option.isSelected()) {
                        selected.add((int) option.getPk());
                    }
                }
                question.setSelectedOptions(selected);
                question.setQuestionStatus(selected.isEmpty() ? "Not Attempted" : "Attempted");
            }
        }
    }

    /** Attempted, not attempted and marked-for-review questions of the whole test. */
    private Integer[] getQuestionInfo() {
        updateQuestionStatus();
        // The slots are attempted, not attempted and marked for review.
        Integer[] info = {0, 0, 0};
        for (OnlineTestQuestionGroup group : exam.getQuestion_groups()) {
            for (OnlineTestQuestionGroup.Question question : group.getQuestions()) {
                // Every question lands in exactly one of the first two slots, and a bookmarked one
                // is also counted in the third; 10 questions with 6 answered and 2 bookmarked give
                // {6, 4, 2}.
                info["Attempted".equals(question.getQuestionStatus()) ? 0 : 1]++;
                if (question.isBookmarked()) {
                    info[2]++;
                }
            }
        }
        return info;
    }

    private void showSubmitSummary() {
        // Shows no summary before the test has begun or after it was submitted.
        if (countDownTimer == null) {
            return;
        }
        new BottomDialogSubmitOnlineTest(this) {
            @Override
            protected void submitTest() {
                requestSubmit();
            }

            @Override
            protected void cancelTest() {
            }
        }.showDialog(getQuestionInfo());
    }

    /** Submits when the test's profile does not ask for every question to be answered, or all are. */
    private void requestSubmit() {
        // Slot 1 is the not-attempted count; with all_mandatory "yes" and one unanswered question,
        // the submit is refused.
        if ("Yes".equalsIgnoreCase(getSettings().getAll_mandatory()) && getQuestionInfo()[1] > 0) {
            Util.showToast(this, "Please answer all the questions before submitting the test.");
            return;
        }
        submit();
    }

    /** The answers for the server: the chosen options, the mark for review and the time of each question. */
    private String getAnswers() {
        // Charges the shown question's time up to now, so the answers sent include it.
        countTime();
        updateQuestionStatus();
        JsonArray answers = new JsonArray();
        int index = 0;
        for (OnlineTestQuestionGroup group : exam.getQuestion_groups()) {
            for (OnlineTestQuestionGroup.Question question : group.getQuestions()) {
                // Records the shown question's position in the full group-by-group order, matched
                // by identity; begin reads this index on resume.
                if (question == shownQuestion) {
                    testResume.setQuestion_index(index);
                }
                index++;
                JsonObject answer = new JsonObject();
                answer.addProperty("question_pk", question.getQuestionPk());
                JsonArray selected = new JsonArray();
                // Never null here, because updateQuestionStatus has just set a list on every
                // question.
                for (Integer pk : question.getSelectedOptions()) {
                    selected.add(pk);
                }
                answer.add("selected_options", selected);
                answer.addProperty("bookmarked", question.isBookmarked());
                // In seconds, with 0 for a question that was never shown.
                answer.addProperty("time_taken", question.getTime_taken() != null ? question.getTime_taken() : 0);
                answers.add(answer);
            }
        }
        return answers.toString();
    }

    /** The resume state for the server: this sitting as an iteration, and the time left. */
    private String getResumeState() {
        long now = System.currentTimeMillis();
        // 0 means begin never ran, as with a forced submit right after loading, so no iteration is
        // recorded.
        if (iterationStart > 0) {
            testResume.addIteration(new OnlineTestResume.TestIteration(iterationStart, now));
            // Moving the start to now means a later save or submit records only the span after
            // this one, with no overlap.
            iterationStart = now;
        }
        // Sent in whole seconds, truncated, so 95,999 ms becomes 95.
        testResume.setPending_time((int) (pendingMillis / 1000));
        return new Gson().toJson(testResume);
    }

    private void submit() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // Java evaluates arguments left to right, so getAnswers sets question_index on testResume
        // before getResumeState serializes it.
        Call<ZResponse> call = appService.submitTest("mobile", user.getToken(), testPk, getAnswers(), getResumeState());
        showProgress("Submitting test...");
        call.enqueue(new CallbackHandlerImpl<TestSubmissionResponse>(this, true, true, TestSubmissionResponse.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(TestSubmissionResponse response) {
                hideProgress();
                // Stopping and clearing the timer marks the test as over for onBackPressed and
                // showSubmitSummary.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Set before the dialog, so the calling screen gets RESULT_OK whichever button
                // closes it.
                setResult(RESULT_OK);
                new DialogOnlineTestSubmitted(OnlineTestActivity.this) {
                    @Override
                    protected void closeView() {
                        finish();
                    }

                    @Override
                    protected void showResult() {
                        Intent intent = new Intent(OnlineTestActivity.this, OnlineTestResultAnalysisActivity.class);
                        intent.putExtra("test_pk", testPk);
                        startActivity(intent);
                        finish();
                    }
                }.showDialog(response, isResultShown());
            }
        });
    }

    private boolean isResultShown() {
        OnlineTestProfile profile = exam.getProfile();
        // Only "Yes", in any letter case, shows the result; a missing profile or missing result
        // settings hide it.
        return profile != null && profile.getResult_settings() != null
                && "Yes".equalsIgnoreCase(profile.getResult_settings().getShow_result());
    }

    /** Keeps the answers and the time left on the server, to resume the test later. */
    private void saveAndLeave() {
        if (countDownTimer != null) {
            // Stopped while saving so pendingMillis holds still; the field stays set, so a back
            // press during the save still opens the close dialog.
            countDownTimer.cancel();
        }
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.saveTest("mobile", user.getToken(), testPk, getAnswers(), getResumeState());
        showProgress("Saving answers...");
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
                // The timer restarts from pendingMillis and the test goes on. The iteration that
                // getResumeState added stays, and iterationStart has moved to the save time.
                startTimer();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
                startTimer();
            }

            @Override
            protected void success(JsonObject response) {
                hideProgress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled so no tick or finish callback runs against the destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Before the test begins and once it is submitted there is nothing to keep
        if (countDownTimer == null) {
            super.onBackPressed();
            return;
        }
        // While the test runs, back offers two choices: saving for a later resume, or submitting,
        // which still applies the all-mandatory check. The test end date is passed to the dialog.
        new DialogCloseOnlineTest() {
            @Override
            protected void moveBack() {
                saveAndLeave();
            }

            @Override
            protected void submit() {
                requestSubmit();
            }
        }.showDialog(this, exam.getTest_end_date());
    }

    /**
     * Which questions of a question group are walked through.
     */
    public enum TraverseMode {
        /**
         * The filtering itself is done by each group's getFilteredQuestions once setTraverseMode
         * is called; traverseModeOf maps the radio buttons to these values.
         */
        ALL,
        ANSWERED,
        NOT_ANSWERED,
        REVIEW_LATER
    }

    /**
     * The server's reply to a test submission.
     */
    public static class TestSubmissionResponse {
        /**
         * Parsed from the submit reply and handed whole to DialogOnlineTestSubmitted.
         */
        private String message;
        private String result_message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getResult_message() {
            return result_message;
        }

        public void setResult_message(String result_message) {
            this.result_message = result_message;
        }
    }
}
