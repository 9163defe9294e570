package com.renrira.ssms.gallery.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.util.Util;

/**
 * Picks a YouTube video to attach (homework, online lectures, file pickers): the user pastes a
 * YouTube link or the video id and gives it a title. Callers start it for request 547 and read
 * the extras "video_id" and "video_title" of a RESULT_OK answer.
 */
public class VideoIdSelectorActivity extends BaseActivity {

    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_TITLE = "video_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_id_selector);
        setupToolbar("Select Video", null, true);

        EditText linkView = findViewById(R.id.video_link);
        EditText titleView = findViewById(R.id.video_title);
        findViewById(R.id.select_button).setOnClickListener(v -> {
            String videoId = YoutubeHelper.getVideoId(linkView.getText().toString());
            if (videoId == null) {
                Util.showToast(this, "Enter a YouTube link or video id");
                return;
            }
            String title = titleView.getText().toString().trim();
            Intent result = new Intent();
            result.putExtra(KEY_VIDEO_ID, videoId);
            result.putExtra(KEY_VIDEO_TITLE, title.isEmpty() ? "YouTube video" : title);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
