/*
 * Asks the user to confirm saving an album. Yes calls saveAlbum on the context and then closes the
 * dialog, while No only closes it. The context must be a ScrollableAlbumPhotosViewActivity, or the
 * cast throws when Yes is pressed. The dialog is reused, and its layout is set again on each show.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;

public class DialogSaveAlbum {

	private final Context context;
	private Dialog mDialog;

	View.OnClickListener noListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog();
		}
	};


	public DialogSaveAlbum(Context context) {
		this.context = context;
	}

	public void showDialog() {

		if (mDialog == null) {
			mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
		}
		mDialog.setContentView(R.layout.dialoge_save_album);
		mDialog.show();

		TextView yesButton = mDialog.findViewById(R.id.yes_action);
		TextView noButton = mDialog.findViewById(R.id.no_action);

		noButton.setOnClickListener(noListener);
		yesButton.setOnClickListener(view -> {
			((ScrollableAlbumPhotosViewActivity) context).saveAlbum();
			dismissDialog();
		});
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}
}
