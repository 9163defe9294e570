/*
 * Asks for a plain yes or no before submitting a test, showing no figures, and routes the answer
 * to the subclass through submitTest or cancelTest. The dialog cannot be cancelled and is
 * dismissed after either callback returns.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renrira.ssms.R;

public abstract class DialogSubmitOnlineTest {

    private Context context;
    private Dialog mDialog;

    public DialogSubmitOnlineTest(Context context) {
        this.context = context;
    }

    protected abstract void submitTest();

    protected abstract void cancelTest();

    public void showDialog() {
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);

        mDialog.setContentView(R.layout.dialog_submit_online_test);
        mDialog.setCancelable(false);
        mDialog.show();

        View submitAction = mDialog.findViewById(R.id.submit_action);
        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        submitAction.setOnClickListener(v -> {
            submitTest();
            dismissDialog();
        });

        cancelAction.setOnClickListener(v -> {
            cancelTest();
            dismissDialog();
        });
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

}
