/*
 * Asks for confirmation before deleting one photo of an album shown in the scroll gallery. On yes
 * it shows progress on the given fragment and sends the delete request with the user's token and
 * the photo's pk. On success it tells the hosting ScrollableAlbumPhotosViewActivity to drop the
 * media, so the context must be that activity or the cast fails. The dialog closes at once and
 * does not wait for the reply.
 */
package com.renrira.ssms.gallery.image;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class DialogDeleteAlbumImage {

    final Context context;
    private Dialog mDialog;
    View.OnClickListener no_listner = v -> dismissDialog();

    public DialogDeleteAlbumImage(Context context) {
        this.context = context;
    }

    public void showDialog(MediaInfo mediaInfo, ScrollGalleryView scrollGalleryView, BaseFragment baseFragment) {
        // One Dialog instance is reused across calls, and its content view and click listeners are
        // set again each time.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.ThemeOverlay_MyTheme_Dialog);
        }
        mDialog.setContentView(R.layout.dialoge_delete_album_image);
        mDialog.show();
        TextView yes_action = mDialog.findViewById(R.id.yes_action);
        TextView no_action = mDialog.findViewById(R.id.no_action);
        no_action.setOnClickListener(no_listner);
        yes_action.setOnClickListener(v -> {
            User user = Util.getUser(baseFragment.getContext());
            baseFragment.showProgress("Deleting image..");
            // The token comes from the fragment's context, while the request and the later cast
            // use the context given to the constructor.
            PhotoAlbum.deleteAlbumImage(context, user.getToken(), mediaInfo.getImage().getPk(), new Callback<CallResponse>() {
                @Override
                public void onSuccess(CallResponse result) {
                    baseFragment.hideProgress();
                    ((ScrollableAlbumPhotosViewActivity) context).deleteMedia(mediaInfo);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    baseFragment.hideProgress();
                }
            });


            // Runs right after the request is issued, so the dialog is gone before onSuccess or
            // onFailure runs.
            dismissDialog();
        });
    }

    /**
     * Call only after showDialog, because mDialog stays null until the first showDialog.
     */
    public void dismissDialog() {
        mDialog.dismiss();
    }
}
