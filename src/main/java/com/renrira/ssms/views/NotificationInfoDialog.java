/*
 * Builds and shows a Material alert dialog from a title, a message and an optional picture URL
 * held in fields. The setters return the instance so they can be chained before show().
 * show(ZNotification) fills all three fields from the notification and then calls show(). A
 * picture, when present, is loaded by Glide into an image view that becomes the dialog's custom
 * view.
 */
package com.renrira.ssms.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.model.ZNotification;
import com.renrira.ssms.util.Util;

/**
 * Shows a notification's whole text (and its picture, if it has one) for notifications that
 * open no screen, or whose text does not fit in the list.
 */
public class NotificationInfoDialog {

    private final Context context;
    private String title;
    private String message;
    /**
     * Null or empty means the dialog shows text only.
     */
    private String attachment;

    public NotificationInfoDialog(Context context) {
        this.context = context;
    }

    public NotificationInfoDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationInfoDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /** URL of a picture shown under the text. */
    public NotificationInfoDialog setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    public void show(ZNotification notification) {
        // All three fields are overwritten, so a notification without an image clears any
        // attachment set earlier on this instance.
        setTitle(notification.getTitle());
        setMessage(notification.getBody());
        setAttachment(notification.getImage());
        show();
    }

    public void show() {
        // A new builder is made on each call, so calling show() again shows another dialog built
        // from the current field values.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());

        // TextUtils.isEmpty is true for both null and "", so either one skips the picture.
        if (!TextUtils.isEmpty(attachment)) {
            LinearLayout container = new LinearLayout(context);
            int padding = Util.dpToPx(context, 16);
            // The padding from Util.dpToPx(context, 16) goes on the left, top and right; the
            // bottom is left at 0.
            container.setPadding(padding, padding, padding, 0);
            ImageView imageView = new ImageView(context);
            // With adjustViewBounds and a WRAP_CONTENT height at full width, the view's height
            // follows the picture's aspect ratio.
            imageView.setAdjustViewBounds(true);
            container.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Glide loads asynchronously, so the dialog appears at once and the picture fills in
            // when it arrives; the application context keeps the load off the lifecycle of the
            // given context.
            Glide.with(context.getApplicationContext()).load(attachment).into(imageView);
            builder.setView(container);
        }
        builder.show();
    }
}
