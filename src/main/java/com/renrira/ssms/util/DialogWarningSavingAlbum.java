/*
 * Shows a one-button warning dialog built from the dialoge_warning_save_album layout. showDialog
 * creates one Dialog per instance, reuses it after that, and wires ok_action to dismiss it, so
 * dismissDialog must not run before showDialog.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renrira.ssms.R;

public class DialogWarningSavingAlbum {

    private Context context;
    private Dialog mDialog;

    public DialogWarningSavingAlbum(Context context) {
        this.context = context;
    }

    public void showDialog( ) {

        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
        }
        mDialog.setContentView(R.layout.dialoge_warning_save_album);

        mDialog.show();
        TextView okAction = mDialog.findViewById(R.id.ok_action);
        okAction.setOnClickListener((v) -> dismissDialog());


    }

    public void dismissDialog() {
        mDialog.dismiss();
    }


}
