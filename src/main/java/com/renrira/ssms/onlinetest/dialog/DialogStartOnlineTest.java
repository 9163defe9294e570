/*
 * Asks the user to start or resume a test and passes the answer to the subclass through startTest
 * or cancelTest. The dialog cannot be cancelled, so one button must be pressed, and it is
 * dismissed after the callback returns.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;

public abstract class DialogStartOnlineTest {

    private Context context;
    private Dialog mDialog;

    public DialogStartOnlineTest(Context context) {
        this.context = context;
    }

    protected abstract void startTest();

    protected abstract void cancelTest();

    public void showDialog(boolean isResume, int attempts) {
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);

        mDialog.setContentView(R.layout.dialog_start_online_test);
        mDialog.setCancelable(false);
        mDialog.show();

        MaterialButton startAction = mDialog.findViewById(R.id.start_action);

        // For a fresh start the layout's own title, subtitle and button text are kept; only a
        // resume changes them.
        if (isResume) {
            startAction.setText("Resume");

            TextView title = mDialog.findViewById(R.id.title);
            TextView subtitle = mDialog.findViewById(R.id.subtitle);

            // The title depends on the remaining count: 1 gives the last-attempt text, 3 gives
            // "you have 3 attempts left", and 0 or less keeps the layout's title.
            if (attempts > 0) {
                if (attempts == 1)
                    title.setText("Welcome back! this is your last attempt");
                else
                    title.setText(String.format("Welcome back! you have %s attempts left", attempts));
            }

            subtitle.setText("please press resume to start test");
        }


        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        startAction.setOnClickListener(v -> {
            startTest();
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
