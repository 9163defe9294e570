/*
 * Shows a fixed, non-cancelable dialog with two actions: one runs the subclass's openInBrowser and
 * then closes the dialog, the other only closes it.
 */
package com.renrira.ssms.livestream.zoom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renrira.ssms.R;

public abstract class DialogZoomSdkNotSupported {
    private Context context;
    private Dialog mDialog;

    protected DialogZoomSdkNotSupported(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // The Dialog is built once and reused; each later call sets the layout again, which
        // replaces the old views along with their click listeners.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
        }

        mDialog.setContentView(R.layout.dialog_zoom_sdk_not_supported);
        mDialog.setCancelable(false);
        mDialog.show();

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
