package com.renrira.ssms.gallery.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.youtube.YoutubeHelper;

/**
 * Picks a YouTube video to attach (homework, online lectures, file pickers): a YouTube link or a
 * video id, and a title. Callers start it for request 547 and read the extras "video_id" and
 * "video_title" of a RESULT_OK answer; the title defaults to the video id. A missing link is
 * refused.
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
        findViewById(R.id.select_video).setOnClickListener(v -> {
            String videoId = YoutubeHelper.getVideoId(linkView.getText().toString());
            if (TextUtils.isEmpty(videoId)) {
                linkView.setError("Please enter the YouTube link or video id");
                return;
            }
            String title = titleView.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra(KEY_VIDEO_ID, videoId);
            data.putExtra(KEY_VIDEO_TITLE, TextUtils.isEmpty(title) ? videoId : title);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
