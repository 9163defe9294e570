/*
 * Tells the user that a test was submitted, showing the server's message and result message. It
 * offers a close action and, when a result exists, a show-result action, both handled by the
 * subclass.
 */
package com.renrira.ssms.onlinetest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinetest.OnlineTestActivity;

public abstract class DialogOnlineTestSubmitted {

    private Context context;
    private Dialog mDialog;

    protected DialogOnlineTestSubmitted(Context context) {
        this.context = context;
    }

    protected abstract void closeView();

    protected abstract void showResult();

    public void showDialog(OnlineTestActivity.TestSubmissionResponse response, boolean isResultAvailable) {
        if (mDialog == null)
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);

        // Setting the layout on each call inflates fresh views, so a result button hidden on an
        // earlier call is visible again here.
        mDialog.setContentView(R.layout.dialog_online_test_submitted_successfully);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView messageView = mDialog.findViewById(R.id.message);
        TextView resultMessageView = mDialog.findViewById(R.id.result_message);

        messageView.setText(response.getMessage());
        resultMessageView.setText(response.getResult_message());

        View showResultAction = mDialog.findViewById(R.id.show_result_action);
        // When no result is available the button is removed from the layout with GONE rather than
        // disabled, which leaves close as the only exit from this non-cancelable dialog.
        if (isResultAvailable) {
            showResultAction.setOnClickListener(v -> {
                showResult();
                dismissDialog();
            });
        } else {
            showResultAction.setVisibility(View.GONE);
        }

        View closeAction = mDialog.findViewById(R.id.close_action);
        closeAction.setOnClickListener(v -> {
            closeView();
            dismissDialog();
        });
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

}
