/*
 * Shows a bottom sheet with three submission choices, which map to null for all, true for
 * submitted and false for not submitted. The chosen value goes to the subclass's
 * onSubmissionStatusSelect, and then the sheet closes. The dialog is created on the first show and
 * reused afterwards, and its content view is reset each time.
 */
package com.renrira.ssms.assignments.dialog;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;

public abstract class BottomDialogSelectSubmissionStatus {

    private Dialog mDialog;

    public BottomDialogSelectSubmissionStatus() {

    }

    public void showDialog(Context context) {
        if (mDialog == null) {
            mDialog = new BottomSheetDialog(context);
        }

        // Replacing the content view on each show gives fresh views for the listeners set below.
        mDialog.setContentView(R.layout.bottom_dialog_select_submission_status);
        mDialog.setCancelable(true);
        mDialog.show();

        mDialog.findViewById(R.id.all).setOnClickListener(v -> {
            onSubmissionStatusSelect(null);
            dismissDialog();
        });

        mDialog.findViewById(R.id.submitted).setOnClickListener(v -> {
            onSubmissionStatusSelect(true);
            dismissDialog();
        });

        mDialog.findViewById(R.id.not_submitted).setOnClickListener(v -> {
            onSubmissionStatusSelect(false);
            dismissDialog();
        });
    }

    /**
     * Must follow a showDialog call, since mDialog is only created there.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }

    public abstract void onSubmissionStatusSelect(Boolean isSubmitted);

}
