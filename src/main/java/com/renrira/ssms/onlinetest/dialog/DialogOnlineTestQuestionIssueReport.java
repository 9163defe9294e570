/*
 * Collects a problem report about a test question: the user picks one of four issue types and may
 * add a message, and the subclass receives both through reportIssue. The dialog and its layout are
 * built once, on the first show. As a result, the chosen radio button and the typed text are still
 * there when the dialog is shown again.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

public abstract class DialogOnlineTestQuestionIssueReport {

    private final Context context;
    private Dialog mDialog;

    public DialogOnlineTestQuestionIssueReport(Context context) {
        this.context = context;
    }

    protected abstract void reportIssue(String remark, String issue);

    public void showDialog() {

        if (mDialog == null) {

            TypedValue typedValue = new TypedValue();
            // The dialog theme comes from the context theme's materialAlertDialogTheme attribute,
            // with references resolved through the true flag, so it follows whatever the app theme
            // sets.
            context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);

            mDialog = new Dialog(context, typedValue.resourceId);
            mDialog.setContentView(R.layout.dialog_question_issue_report);
            mDialog.setCancelable(false);
        }

        mDialog.show();

        RadioGroup questionIssueRadioGroup = mDialog.findViewById(R.id.question_issue_group);
        TextInputEditText message = mDialog.findViewById(R.id.message);
        View submitAction = mDialog.findViewById(R.id.submit_action);
        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        RadioButton questionVisibilityIssue =
                mDialog.findViewById(R.id.report_question_visibility_issue);
        RadioButton incorrectOption =
                mDialog.findViewById(R.id.report_incorrect_option);
        RadioButton incorrectQuestion =
                mDialog.findViewById(R.id.report_incorrect_question);
        RadioButton reportOther =
                mDialog.findViewById(R.id.report_other);

        // Listeners are set again on each show, and setOnClickListener replaces the earlier one,
        // so each click fires once.
        submitAction.setOnClickListener(v -> {
            String issue;
            // The issue sent is the checked button's label text, not its id. With nothing checked
            // the id is -1, so the default branch shows a toast and returns, leaving the dialog
            // open.
            switch (questionIssueRadioGroup.getCheckedRadioButtonId()) {
                case R.id.report_other:
                    issue = reportOther.getText().toString();
                    break;
                case R.id.report_incorrect_option:
                    issue = incorrectOption.getText().toString();
                    break;
                case R.id.report_incorrect_question:
                    issue = incorrectQuestion.getText().toString();
                    break;
                case R.id.report_question_visibility_issue:
                    issue = questionVisibilityIssue.getText().toString();
                    break;
                default:
                    Util.showToast(context, "Please select issue.");
                    return;
            }
            // The free text is passed first, as the remark, and may be empty.
            reportIssue(message.getText().toString(), issue);
            dismissDialog();
        });

        // Cancel closes the dialog without calling reportIssue.
        cancelAction.setOnClickListener(v -> dismissDialog());
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

}
