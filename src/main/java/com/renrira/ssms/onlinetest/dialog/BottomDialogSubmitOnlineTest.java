/*
 * Shows a bottom-sheet summary of attempted, unattempted and bookmarked counts before a test is
 * handed in, and leaves the submit and cancel outcomes to a subclass. Each button runs its
 * abstract callback first and then dismisses the sheet.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;

public abstract class BottomDialogSubmitOnlineTest {

    private Context context;
    private Dialog mDialog;

    protected BottomDialogSubmitOnlineTest(Context context) {
        this.context = context;
    }

    protected abstract void submitTest();

    protected abstract void cancelTest();

    /**
     * questionInfo needs at least three entries: index 0 is attempted, 1 is not attempted and 2 is
     * bookmarked. A null entry shows as the text "null".
     */
    public void showDialog(Integer[] questionInfo) {
        if (mDialog == null) mDialog = new BottomSheetDialog(context);

        mDialog.setContentView(R.layout.bottom_dialog_submit_online_test);
        mDialog.setCancelable(true);

        TextView attemptedQuestions = mDialog.findViewById(R.id.attempted_questions);
        TextView notAttemptedQuestions = mDialog.findViewById(R.id.not_attempted_questions);
        TextView bookmarkedQuestions = mDialog.findViewById(R.id.bookmarked_questions);

        attemptedQuestions.setText(String.valueOf(questionInfo[0]));
        notAttemptedQuestions.setText(String.valueOf(questionInfo[1]));
        bookmarkedQuestions.setText(String.valueOf(questionInfo[2]));

        mDialog.show();

        View submitAction = mDialog.findViewById(R.id.submit_action);
        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        // The callback runs before dismissal, so the sheet is still showing while submitTest
        // executes.
        submitAction.setOnClickListener(v -> {
            submitTest();
            dismissDialog();
        });

        cancelAction.setOnClickListener(v -> {
            cancelTest();
            dismissDialog();
        });
    }

    /**
     * Needs an earlier showDialog call, because the dialog is created there.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }

}
