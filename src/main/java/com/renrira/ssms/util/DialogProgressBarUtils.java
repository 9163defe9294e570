/*
 * Wraps a single progress dialog that is created lazily on the first show and then reused. show
 * and hide both check isShowing, so repeated calls neither stack nor re-dismiss, and hide before
 * any show does nothing.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import com.renrira.ssms.R;

public class DialogProgressBarUtils {
	private Dialog mDialog;
	private Context context;


	public DialogProgressBarUtils(Context context) {
		this.context = context;
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void show(String message) {
		show();
	}

	public void show() {
		if(this.mDialog == null) {
			this.mDialog = new Dialog(context, com.renrira.ssms.R.style.ThemeOverlay_MyTheme_Dialog);
			this.mDialog.setContentView(R.layout.dialog_progress_bar);
			ProgressBar progressBar = this.mDialog.findViewById(R.id.progressBar);
			// Tints the indeterminate spinner with colorPrimaryDark using multiply blending.
			progressBar.getIndeterminateDrawable().setColorFilter(Util.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);

			// Back presses and outside touches cannot close it; only hide does.
			this.mDialog.setCancelable(false);
		}

		if(!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void hide() {
		if(this.mDialog != null && this.mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
