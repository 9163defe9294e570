/*
 * Update prompt that shows this build's version code next to the latest one. Its Update button
 * opens the app store, and a skip button, hidden when the update is mandatory, closes the dialog
 * and tells the caller. showDialog must run before initDialogButtons, because it looks up both
 * buttons.
 */
package com.renrira.ssms.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.R;
import com.renrira.ssms.dashboard.AbstractRootActivity;
import com.renrira.ssms.util.Util;

public class DialogAppVersionWarningUtils {
    private final boolean mustRequired;
    private Dialog mDialog;
    private Activity activity;
    private MaterialButton mDialogOKButton;
    private MaterialButton mDialogCancelButton;

    public DialogAppVersionWarningUtils(Activity activity, boolean mustRequired) {

        this.activity = activity;

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, typedValue, true);
        mDialog = new Dialog(activity, typedValue.resourceId);
        mDialog.setContentView(R.layout.dialog_app_version_warning);
        // Not cancelable, so the back key and outside taps cannot close it; when mustRequired
        // hides skip, the dialog closes only through dismissDialog.
        mDialog.setCancelable(false);

        this.mustRequired = mustRequired;
    }

    public void showDialog(final String newVersionCode, final AbstractRootActivity.AppUpdateCancel listener) {
        TextView message = mDialog.findViewById(R.id.dialog_universal_warning_text);
        // With VERSION_CODE 41 and newVersionCode "45", the text reads "older version (41) ...
        // Latest version is (45)".
        message.setText(String.format(
                "You are using an older version (%s) of app. Latest version is (%s). To get latest version click on Update button.",
                BuildConfig.VERSION_CODE, newVersionCode));
        mDialogOKButton = mDialog.findViewById(R.id.update_app_button);
        mDialogCancelButton = mDialog.findViewById(R.id.skip_button);
        mDialog.show();
        mDialogCancelButton.setVisibility(mustRequired ? View.GONE : View.VISIBLE);
        initDialogButtons(listener);
    }

    private void initDialogButtons(final AbstractRootActivity.AppUpdateCancel listener) {
        // Update does not dismiss the dialog, so it is still showing when the user comes back from
        // the store.
        mDialogOKButton.setOnClickListener((view) -> Util.goToAppStore(activity));
        mDialogCancelButton.setOnClickListener((view) -> {
            mDialog.dismiss();
            listener.onCancelUpdate();
        });
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }
}
