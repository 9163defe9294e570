/*
 * Shows a modal error dialog with a title, an optional subtitle and an OK button that dismisses
 * it. The two shorter overloads pass null for the missing texts to the four-argument method, which
 * does all the work.
 */
package com.renrira.ssms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;

public class DialogUserErrorMessage {

    public void showDialog(Context activity, boolean show_subtitle) {
        showDialog(activity, null, null, show_subtitle);
    }

    public void showDialog(Context activity, String topic, boolean show_subtitle) {

        showDialog(activity, topic, null, show_subtitle);
    }

    public void showDialog(Context activity, String topic, String topic_subtitle, boolean show_subtitle) {

        final Dialog dialog = new Dialog(activity, R.style.ThemeOverlay_MyTheme_Dialog);

        dialog.setContentView(R.layout.dialog_user_error_message);

        // A null topic keeps whatever title text the layout defines.
        if (topic != null)
            ((TextView) dialog.findViewById(R.id.title)).setText(topic);

        TextView tv_subtitle = dialog.findViewById(R.id.subtitle);

        // When show_subtitle is true but no subtitle text is given, the layout's own subtitle text
        // stays. When show_subtitle is false, the subtitle is hidden entirely.
        if (show_subtitle) {
            if (topic_subtitle != null) {
                tv_subtitle.setText(topic_subtitle);
            }
        } else
            tv_subtitle.setVisibility(View.GONE);

        // The dialog cannot be cancelled by back or outside touches, so the OK button is the only
        // way to close it.
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.ok_action).setOnClickListener(view -> dialog.dismiss());
    }
}
