package com.renrira.ssms.gallery.video;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

/**
 * Picks a YouTube video to attach (homework, online lectures, file pickers). Callers start it
 * for request 547 and read the extras "video_id" and "video_title" of a RESULT_OK answer. So far
 * only the frame is here: the layout and the toolbar.
 */
public class VideoIdSelectorActivity extends BaseActivity {

    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_TITLE = "video_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_id_selector);
        setupToolbar("Select Video", null, true);
    }
}
