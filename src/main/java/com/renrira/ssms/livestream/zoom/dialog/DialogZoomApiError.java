/*
 * Shows a non-cancelable dialog for a Zoom API error. The error text comes from
 * ZoomLiveStream.getMessageForApiErrorCode, and the browser button hands off to the subclass's
 * openInBrowser before closing. One Dialog is made on the first call and kept, and each showDialog
 * call sets its content again.
 */
package com.renrira.ssms.livestream.zoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.livestream.zoom.ZoomLiveStream;

public abstract class DialogZoomApiError {
    private Context context;
    private Dialog mDialog;
    /**
     * Code passed to getMessageForApiErrorCode; the one-argument constructor sets it to 0.
     */
    private int apiError;

    protected DialogZoomApiError(Context context) {
        this(context, 0);
    }

    protected DialogZoomApiError(Context context, int apiError) {
        this.context = context;
        this.apiError = apiError;
    }

    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
        }

        mDialog.setContentView(R.layout.dialog_zoom_api_error);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView errorCodeView = mDialog.findViewById(R.id.error_code);

        String messageForApiErrorCode = ZoomLiveStream.getMessageForApiErrorCode(apiError);
        // An empty or null message hides this line, so the prefixed text built below is seen only
        // when there is a message.
        errorCodeView.setVisibility(TextUtils.isEmpty(messageForApiErrorCode) ? View.GONE : View.VISIBLE);
        errorCodeView.setText(String.format("Error: %s", messageForApiErrorCode));

        View openInBrowserAction = mDialog.findViewById(R.id.open_in_browser_action);
        View cancelAction = mDialog.findViewById(R.id.cancel_action);

        openInBrowserAction.setOnClickListener(v -> {
            openInBrowser();
            mDialog.dismiss();
        });

        cancelAction.setOnClickListener(v -> mDialog.dismiss());
    }

    protected abstract void openInBrowser();
}
