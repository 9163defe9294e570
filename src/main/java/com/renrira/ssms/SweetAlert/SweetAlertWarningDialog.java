package com.renrira.ssms.SweetAlert;

import android.content.Context;

import com.renrira.ssms.R;

/**
 * Tells the user why something cannot be done yet: a warning sign, the text, and an OK button that
 * closes the dialog.
 */
public class SweetAlertWarningDialog extends AbstractSweetAlertDialog {

    public SweetAlertWarningDialog(Context context) {
        super(context);
        showCancelButton(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sweet_alert_warning;
    }
}
