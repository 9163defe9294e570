/*
 * Shows a dialog where the user pastes a meeting link, then sends the link and the chosen platform
 * to the server to extract lecture details. Call showDialog to build and show it; OK posts the
 * text through OnlineLecture.extractLectureDetail with the user's token. Success closes the dialog
 * and hands the parsed detail to the registered OnZoomDetailListener. Failure shows a toast,
 * passes null to the listener and leaves the dialog open. The progress indicator is optional and
 * is shown and hidden around the request.
 */
package com.renrira.ssms.onlinelecture.dialogs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.ZoomLinkDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class DialogExtractZoomDetail {
    private final AppCompatActivity activity;
    private Dialog mDialog;
    private MaterialButton mDialogOKButton, mDialogCancelButton;
    private TextInputLayout zoomLinkTextLayout;
    private final String platform;
    private final IProgressIndicator progressIndicator;
    /**
     * Must be set before a successful response arrives, or onSuccess throws.
     */
    private OnZoomDetailListener zoomDetailListener;

    public void setZoomDetailListener(OnZoomDetailListener zoomDetailListener) {
        this.zoomDetailListener = zoomDetailListener;
    }

    public DialogExtractZoomDetail(AppCompatActivity activity, String platform) {
        // Without a progress indicator the request runs with no loading display.
        this(activity, platform, null);
    }

    public DialogExtractZoomDetail(AppCompatActivity activity, String platform, IProgressIndicator progressIndicator) {
        this.activity = activity;
        this.platform = platform;
        this.progressIndicator = progressIndicator;
    }

    public void showDialog() {
        // The Dialog is created once and reused; the content view is reset each time, so the views
        // are looked up again and their listeners reattached on every call.
        if (mDialog == null) {
            mDialog = new Dialog(activity, R.style.ThemeOverlay_MaterialComponents_Dialog_Alert);
        }
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.setContentView(R.layout.dialog_extract_zoom_detail);
        mDialog.setCancelable(true);
        mDialog.show();

        // Views are looked up only after setContentView, because before that the dialog has no
        // children.
        zoomLinkTextLayout = mDialog.findViewById(R.id.zoom_link);
        zoomLinkTextLayout.setEndIconOnClickListener(v -> {
            pasteClipboardTextTo(zoomLinkTextLayout.getEditText());
        });
        zoomLinkTextLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // While the field is empty it cannot take focus, so a tap reaches the click
                // listener and pastes instead of opening the keyboard; once text is present normal
                // editing works.
                zoomLinkTextLayout.getEditText().setFocusable(!TextUtils.isEmpty(editable));
                zoomLinkTextLayout.getEditText().setFocusableInTouchMode(!TextUtils.isEmpty(editable));
            }
        });

        zoomLinkTextLayout.getEditText().setFocusable(!TextUtils.isEmpty(zoomLinkTextLayout.getEditText().getText()));
        // Tapping the empty field pastes the clipboard content into it
        zoomLinkTextLayout.getEditText().setOnClickListener(view -> {
            if (view instanceof EditText) {
                EditText textView = (EditText) view;
                if (TextUtils.isEmpty(textView.getText())) {
                    pasteClipboardTextTo(textView);
                }
            }
        });

        mDialogOKButton = mDialog.findViewById(R.id.ok_button);
        mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

        initDialogButtons();
    }

    private void pasteClipboardTextTo(TextView textView) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null && clipboard.hasPrimaryClip()) {
            // Only the first clip item is pasted; with no clip a toast is shown instead.
            textView.setText(clipboard.getPrimaryClip().getItemAt(0).getText());
        } else {
            Util.showToast(activity, "Paste Option Not Available");
        }
    }

    private void initDialogButtons() {
        mDialogOKButton.setOnClickListener(v -> {
            String rawLink = zoomLinkTextLayout.getEditText().getText().toString();
            // A link that is only whitespace is ignored; otherwise the untrimmed text is sent.
            if (rawLink.trim().length() <= 0) return;
            fetchZoomDetails(platform, rawLink);
        });

        mDialogCancelButton.setOnClickListener(v -> mDialog.dismiss());
    }

    private void fetchZoomDetails(String platform, String raw) {
        if (progressIndicator != null) {
            progressIndicator.showProgress("Loading..");
        }
        User user = Util.getUser(activity);
        JsonObject body = new JsonObject();
        body.addProperty("platform", platform);
        body.addProperty("raw", raw);
        // The request body is {"platform": platform, "raw": link text}, sent with the user's
        // token.
        OnlineLecture.extractLectureDetail(activity, user.getToken(), body.toString(), new Callback<ZoomLinkDetail>() {
            @Override
            public void onSuccess(ZoomLinkDetail response) {
                if (progressIndicator != null) {
                    progressIndicator.hideProgress();
                }
                // The dialog is closed before the listener runs, whatever the response holds.
                dismissDialog();
                if (response != null && zoomDetailListener != null) {
                    zoomDetailListener.onReceivedDetail(response);
                } else if (response != null) {
                    // A detail with no listener to receive it is treated as an error rather than
                    // dropped.
                    throw new NullPointerException("zoomDetailListener cannot be nil");
                } else {
                    // A null response closes the dialog, shows a toast and does not notify the
                    // listener.
                    Util.showToast(activity, "Unable to extract link.");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (progressIndicator != null) {
                    progressIndicator.hideProgress();
                }
                // On failure the dialog stays open so the user can edit the link and retry, and
                // the listener gets null.
                Util.showToast(activity, "Unable to extract link.");
                if (zoomDetailListener != null) {
                    zoomDetailListener.onReceivedDetail(null);
                }
            }
        });
    }

    private void dismissDialog() {
        mDialog.dismiss();
    }

    public interface OnZoomDetailListener {
        void onReceivedDetail(ZoomLinkDetail zoomLinkDetail);
    }
}
