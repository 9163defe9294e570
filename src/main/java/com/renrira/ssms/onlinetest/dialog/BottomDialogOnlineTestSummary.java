/*
 * Fills a bottom sheet with the figures of a finished test result and shows it. One
 * BottomSheetDialog is created lazily and kept. Each showDialog call sets the layout again, so the
 * views are looked up afresh and the close listener is bound again every time.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.model.OnlineTestResult;

public class BottomDialogOnlineTestSummary {

    private Context context;
    /**
     * Created on the first showDialog call and reused on later calls.
     */
    private Dialog mDialog;

    public BottomDialogOnlineTestSummary(Context context) {
        this.context = context;
    }

    public void showDialog(OnlineTestResult result) {
        if (mDialog == null) mDialog = new BottomSheetDialog(context);

        mDialog.setContentView(R.layout.bottom_dialog_online_test_summary);
        mDialog.setCancelable(true);

        TextView correctQuestions = mDialog.findViewById(R.id.correct_questions);
        TextView incorrectQuestions = mDialog.findViewById(R.id.incorrect_questions);
        TextView attemptedQuestions = mDialog.findViewById(R.id.attempted_questions);
        TextView notAttemptedQuestions = mDialog.findViewById(R.id.not_attempted_questions);
        TextView accuracy = mDialog.findViewById(R.id.accuracy);
        TextView correctMarks = mDialog.findViewById(R.id.correct_marks);
        TextView incorrectMarks = mDialog.findViewById(R.id.incorrect_marks);
        TextView marks = mDialog.findViewById(R.id.marks);

        attemptedQuestions.setText(result.getTotal_attempted_questions());

        // Correct and incorrect counts are shown against the question total, so 7 correct out of
        // 10 reads "7/10".
        correctQuestions.setText(String.format(
                "%s/%s", result.getTotal_correct_questions(), result.getTotal_question()));

        incorrectQuestions.setText(String.format(
                "%s/%s", result.getTotal_incorrect_questions(), result.getTotal_question()));

        notAttemptedQuestions.setText(String.valueOf(result.getTotal_nonattempted_questions()));

        accuracy.setText(result.getAccuracy());

        correctMarks.setText(result.getTotal_correct_marks());
        incorrectMarks.setText(result.getTotal_incorrect_marks());

        // The score is shown as obtained over maximum, so 36 out of 50 reads "36/50".
        marks.setText(String.format(
                "%s/%s", result.getMarks(), result.getMax_marks()));

        mDialog.show();

        // The close button only dismisses the sheet, and setCancelable(true) above also lets the
        // back key close it.
        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        cancelAction.setOnClickListener(v -> mDialog.dismiss());
    }

}
