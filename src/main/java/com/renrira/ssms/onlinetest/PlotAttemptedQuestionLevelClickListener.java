/*
 * Captures one subject's result, the three text views and the question grid adapter that display
 * it, plus a base index. On click, it hands all of them to the activity's
 * updateSelectedSubjectResult, so the activity repaints those views for that subject. The same
 * listener instance can be clicked repeatedly and always forwards the same captured values.
 */
package com.renrira.ssms.onlinetest;

import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.onlinetest.adapter.QuestionResultGridAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;

public final class PlotAttemptedQuestionLevelClickListener implements View.OnClickListener {

    public final OnlineTestResultAnalysisActivity activity;
    public final TextView subjectMarksView;
    public final TextView subjectAttemptedQuestionsView;
    public final TextView subjectAccuracyView;
    public final QuestionResultGridAdapter adapter;
    public final OnlineTestSubjectResult result;
    /**
     * Passed through unchanged to the activity; this class never reads or changes it.
     */
    public final int baseIndex;

    public PlotAttemptedQuestionLevelClickListener(OnlineTestResultAnalysisActivity activity, TextView subjectMarksView, TextView subjectAttemptedQuestionsView, TextView subjectAccuracyView, QuestionResultGridAdapter adapter, OnlineTestSubjectResult result, int baseIndex) {
        this.activity = activity;
        this.subjectMarksView = subjectMarksView;
        this.subjectAttemptedQuestionsView = subjectAttemptedQuestionsView;
        this.subjectAccuracyView = subjectAccuracyView;
        this.adapter = adapter;
        this.result = result;
        this.baseIndex = baseIndex;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; every captured value is forwarded in constructor order.
        activity.updateSelectedSubjectResult(subjectMarksView, subjectAttemptedQuestionsView, subjectAccuracyView, adapter, result, baseIndex);
    }
}
