package com.renrira.ssms.SweetAlert;

import android.content.Context;

import com.renrira.ssms.R;

/**
 * Asks the user to confirm an action: a question title and text, a confirm button that runs the
 * confirm listener, and a cancel button that callers show with showCancelButton(true). Either
 * button closes the dialog.
 */
public class SweetAlertConfirmationDialog extends AbstractSweetAlertDialog {

    public SweetAlertConfirmationDialog(Context context) {
        super(context);
        // hidden until the caller asks for it, as in the other alert dialogs
        showCancelButton(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sweet_alert_confirmation;
    }
}
