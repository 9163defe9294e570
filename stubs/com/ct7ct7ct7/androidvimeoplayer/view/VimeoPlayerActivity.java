// Stand-in for the Vimeo player's full-screen VimeoPlayerActivity (not served by any registry here): plays
// nothing. It shows a VimeoPlayerView with the video id, position and state it was started with, and on leaving
// answers RESULT_OK with "RESULT_STATE_VIDEO_PLAY_AT" (seconds) and "RESULT_STATE_PLAYER_STATE" (a PlayerState
// name).
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState;

public class VimeoPlayerActivity extends Activity {

    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_PLAY_AT = "RESULT_STATE_VIDEO_PLAY_AT";
    public static final String EXTRA_PLAYER_STATE = "RESULT_STATE_PLAYER_STATE";

    private VimeoPlayerView playerView;

    /** An intent that opens the video of playerView full screen, at its position and in its state. */
    public static Intent createIntent(Context context, String orientation, VimeoPlayerView playerView) {
        Intent intent = new Intent(context, VimeoPlayerActivity.class);
        intent.putExtra(EXTRA_ORIENTATION, orientation);
        intent.putExtra(EXTRA_VIDEO_ID, playerView.getVideoId());
        intent.putExtra(EXTRA_PLAY_AT, playerView.getCurrentTimeSeconds());
        intent.putExtra(EXTRA_PLAYER_STATE, playerView.getPlayerState().name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        playerView = new VimeoPlayerView(this);
        setContentView(playerView);
        String state = intent.getStringExtra(EXTRA_PLAYER_STATE);
        playerView.initialize(PlayerState.PLAYING.name().equals(state), intent.getIntExtra(EXTRA_VIDEO_ID, 0));
        playerView.seekTo(intent.getFloatExtra(EXTRA_PLAY_AT, 0));
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra(EXTRA_PLAY_AT, playerView.getCurrentTimeSeconds());
        result.putExtra(EXTRA_PLAYER_STATE, playerView.getPlayerState().name());
        setResult(RESULT_OK, result);
        super.finish();
    }
}
