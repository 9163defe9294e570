package com.renrira.ssms.onlinetest;

import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.onlinetest.adapter.QuestionResultGridAdapter;
import com.renrira.ssms.onlinetest.model.OnlineTestSubjectResult;

public final class PlotAttemptedQuestionLevelClickListener implements View.OnClickListener {

    public final OnlineTestResultAnalysisActivity activity;
    public final TextView firstView;
    public final TextView secondView;
    public final TextView thirdView;
    public final QuestionResultGridAdapter adapter;
    public final OnlineTestSubjectResult result;
    public final int position;

    public PlotAttemptedQuestionLevelClickListener(OnlineTestResultAnalysisActivity activity, TextView firstView, TextView secondView, TextView thirdView, QuestionResultGridAdapter adapter, OnlineTestSubjectResult result, int position) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.adapter = adapter;
        this.result = result;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        activity.updateSelectedSubjectResult(firstView, secondView, thirdView, adapter, result, position);
    }
}
