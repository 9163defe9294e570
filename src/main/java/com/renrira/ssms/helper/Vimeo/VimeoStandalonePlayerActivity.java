/*
 * Plays one Vimeo video, named by the "video_id" extra, in an embedded player with the system bars
 * hidden. onPostCreate ties the player to the activity lifecycle, starts playback and routes the
 * fullscreen button to the library's fullscreen activity. When that activity returns,
 * onActivityResult seeks the embedded player to the returned position and restores playing or
 * paused state. The class also has a helper that adds clamped rewind and fast-forward buttons to a
 * YouTube player's default UI, plus methods that hide or restore the system bars.
 */
package com.renrira.ssms.helper.Vimeo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.image.ImageUtils;

public class VimeoStandalonePlayerActivity extends BaseActivity {

    /**
     * Step in seconds for each rewind or fast-forward tap.
     */
    private float seekSecond = 10;
    private VimeoPlayerView vimeoPlayerView;
    /**
     * Matched in onActivityResult to recognise the fullscreen activity's result.
     */
    private int REQUEST_CODE = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimeo_standalone_player);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs in onPostCreate, after onCreate has set the layout, so the player view exists.
        vimeoPlayerView = findViewById(R.id.vimeo_player_view);
        Intent intent = getIntent();
        String videoId = intent.getStringExtra("video_id");
        // As a lifecycle observer, the player follows the activity's lifecycle events.
        getLifecycle().addObserver(vimeoPlayerView);
        vimeoPlayerView.setFullscreenClickListener(view -> startActivityForResult(VimeoPlayerActivity.createIntent(VimeoStandalonePlayerActivity.this, "REQUEST_ORIENTATION_AUTO", vimeoPlayerView), REQUEST_CODE));

        boolean playing = true;
        // The extra must be a decimal string, since Integer.valueOf parses it; the true flag
        // starts playback at once.
        vimeoPlayerView.initialize(playing,Integer.valueOf(videoId));
        hideSystemUi(getWindow().getDecorView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled or unrelated result carries no position or player
        // state.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            float videoPlayAt = data.getFloatExtra("RESULT_STATE_VIDEO_PLAY_AT", 0);
            vimeoPlayerView.seekTo(videoPlayAt);
            // Only PLAYING and PAUSED change the embedded player; any other state leaves it where
            // the seek put it.
            PlayerState playerState = PlayerState.valueOf(data.getStringExtra("RESULT_STATE_PLAYER_STATE"));
            switch (playerState) {
                case PLAYING:
                    vimeoPlayerView.play();
                    break;
                case PAUSED:
                    vimeoPlayerView.pause();
                    break;
            }
        }
    }

    private void addFastForwardActions(YouTubePlayer player, YouTubePlayerView youTubePlayerView) {
        DefaultPlayerUiController uiController = new DefaultPlayerUiController(youTubePlayerView, player);
        // Swaps in the default controller's view as the player UI so the custom actions are shown
        // on it.
        youTubePlayerView.setCustomPlayerUi(uiController.getRootView());
        Drawable forwardDrawable = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_forward);
        Drawable rewindDrawable = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_rewind);
        YouTubePlayerTracker tracker = new YouTubePlayerTracker();
        player.addListener(tracker);
        // Rewind caps the step at the current second, so the target never falls below zero: at 4 s
        // with a 10 s step it seeks to 0, and at 25 s it seeks to 15.
        uiController.setCustomAction1(rewindDrawable, v -> {
            float currentSec = tracker.getCurrentSecond();
            float seekWith = seekSecond;
            if (seekWith > currentSec) seekWith = currentSec;
            player.seekTo(currentSec - seekWith);
        });

        // Forward caps the step at the time left: in a 100 s video it seeks from 95 s to 100 s,
        // and from 50 s to 60 s.
        uiController.setCustomAction2(forwardDrawable, v -> {
            float currentSec = tracker.getCurrentSecond();
            float seekWith = seekSecond;
            float durationLeft = tracker.getVideoDuration() - currentSec;
            if (seekWith > durationLeft) seekWith = durationLeft;
            player.seekTo(currentSec + seekWith);
        });

        uiController.showCustomAction1(true);
        uiController.showCustomAction2(true);
        uiController.showYouTubeButton(false);
    }

    private void hideSystemUi(View view) {
        // Immersive sticky hides the status and navigation bars, which come back only briefly
        // after a swipe; the layout flags lay content out as if the bars were gone.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showSystemUi(View view) {
        // Keeps only LAYOUT_STABLE, which drops the hide flags so the bars return.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
