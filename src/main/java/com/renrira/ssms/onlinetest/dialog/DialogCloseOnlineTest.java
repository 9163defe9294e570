/*
 * Asks for confirmation before leaving a running test, showing the date until which it can still
 * be attempted. The choice to submit or move back is handed to a subclass. The dialog cannot be
 * cancelled, so one of the two buttons must be pressed.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;

public abstract class DialogCloseOnlineTest {

    private Dialog mDialog;

    protected abstract void moveBack();

    protected abstract void submit();

    /**
     * The context is used only when the dialog is first built, and later calls reuse that dialog
     * whatever context they pass.
     */
    public void showDialog(Context context, String validTill) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
        }
        mDialog.setContentView(R.layout.dialog_close_online_test);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView subtitle = mDialog.findViewById(R.id.subtitle);
        subtitle.setText(String.format(
                "test can be attempted till %s.Once submit you cannot retry this test.",
                validTill));

        View submitAction = mDialog.findViewById(R.id.submit_action);
        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        submitAction.setOnClickListener(v -> {
            submit();
            dismissDialog();
        });

        cancelAction.setOnClickListener(v -> {
            moveBack();
            dismissDialog();
        });
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

}
