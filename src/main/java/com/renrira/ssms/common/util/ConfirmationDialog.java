/*
 * Builds a Material confirmation dialog with a fixed "Confirm" title and a "No" button that
 * dismisses it; the caller adds the "Yes" action and then calls show. Without
 * setPositiveButtonClickListener the dialog has only "No", and each show call creates and shows a
 * new dialog from the same builder.
 */
package com.renrira.ssms.common.util;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A yes/no question: {@code ConfirmationDialog.from(context, message)
 * .setPositiveButtonClickListener(listener).show()}. "No" just closes it.
 */
public class ConfirmationDialog {

    private final MaterialAlertDialogBuilder builder;

    private ConfirmationDialog(Context context, String message) {
        builder = new MaterialAlertDialogBuilder(context)
                .setTitle("Confirm")
                .setMessage(message)
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss());
    }

    public static ConfirmationDialog from(Context context, String message) {
        return new ConfirmationDialog(context, message);
    }

    public ConfirmationDialog setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton("Yes", listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
