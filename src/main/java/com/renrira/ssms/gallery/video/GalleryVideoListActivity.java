package com.renrira.ssms.gallery.video;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * The videos of one video album, opened from the album list (VideoGalleryAdapter) and from the
 * "NewVideoGallery" notification with the extras "gallery_pk" (the album's pk as a string) and
 * "title". So far only the frame is here: the layout and the toolbar with the album's title.
 */
public class GalleryVideoListActivity extends BaseActivity {

    public static final String KEY_GALLERY_PK = "gallery_pk";
    public static final String KEY_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_video_list);
        String title = getIntent().getStringExtra(KEY_TITLE);
        setupToolbar(title != null ? title : "Video Gallery", null, true);
    }
}
