/*
 * Shows a non-cancelable dialog whose single button calls the subclass's submitTest and then
 * closes it, so submission is the only way out. The dialog is built with the first context passed
 * and reused on later calls.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;

public abstract class DialogForceSubmitOnlineTest {

    private Dialog mDialog;

    public DialogForceSubmitOnlineTest() {
    }

    protected abstract void submitTest();

    public void showDialog(Context context) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
        }
        mDialog.setContentView(R.layout.dialog_force_submit_online_test);
        mDialog.setCancelable(false);
        mDialog.show();
        MaterialButton submitAction = mDialog.findViewById(R.id.submit_action);
        submitAction.setOnClickListener(v -> {
            submitTest();
            dismissDialog();
        });
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

}
