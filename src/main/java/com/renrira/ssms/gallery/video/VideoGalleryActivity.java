package com.renrira.ssms.gallery.video;

import android.os.Bundle;

import com.google.android.gms.tasks.OnSuccessListener;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.video.model.VideoAlbum;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

/**
 * The video gallery's albums (menu "Video Gallery"). So far only the frame is here - the layout
 * and the toolbar - and what the album rows (VideoGalleryAdapter) ask of their screen: deleting
 * an album and opening an album's edit form.
 */
public class VideoGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        setupToolbar("Video Gallery", null, true);
    }

    /**
     * Deletes a video album on the server; the listener gets the server's answer, or null when
     * the request failed.
     */
    public void deleteVideoGallery(long galleryPk, OnSuccessListener<CallResponse> listener) {
        User user = Util.getUser(this);
        showProgress("Deleting..");
        VideoAlbum.deleteVideoGallery(this, user.getToken(), galleryPk, new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse callResponse) {
                hideProgress();
                listener.onSuccess(callResponse);
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Opens the form that edits a video album. The form belongs to the video gallery management
     * job and is not here yet, so nothing opens.
     */
    public void startAddNewVideoGalleryActivity(long galleryPk) {
    }
}
