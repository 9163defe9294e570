/*
 * Shows a bottom sheet with three checked-status choices, which map to null for any, true for
 * checked and false for unchecked. The chosen value goes to the subclass's onCheckedStatusChange
 * before the sheet is dismissed.
 */
package com.renrira.ssms.assignments.dialog;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;

public abstract class BottomDialogSelectCheckedStatus {

    /**
     * Created on the first showDialog call and kept afterwards, so later calls ignore their
     * context argument.
     */
    private Dialog mDialog;

    public BottomDialogSelectCheckedStatus() {

    }

    public void showDialog(Context context) {
        if (mDialog == null) {
            mDialog = new BottomSheetDialog(context);
        }

        // The content view is replaced on every show, so the listeners below attach to fresh views
        // each time.
        mDialog.setContentView(R.layout.bottom_dialog_select_checked_unchecked_status);
        mDialog.setCancelable(true);
        mDialog.show();

        mDialog.findViewById(R.id.any).setOnClickListener(v -> {
            onCheckedStatusChange(null);
            dismissDialog();
        });

        mDialog.findViewById(R.id.checked).setOnClickListener(v -> {
            onCheckedStatusChange(true);
            dismissDialog();
        });

        mDialog.findViewById(R.id.unchecked).setOnClickListener(v -> {
            onCheckedStatusChange(false);
            dismissDialog();
        });
    }

    /**
     * Must follow at least one showDialog call, since mDialog is only created there.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }

    public abstract void onCheckedStatusChange(Boolean isChecked);

}
