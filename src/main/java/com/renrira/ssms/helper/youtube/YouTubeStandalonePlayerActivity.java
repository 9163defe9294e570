/*
 * Builds the player view in code instead of from a layout and registers it as a lifecycle observer
 * so the library's player follows the activity. Nothing is loaded until the player reports ready:
 * only then are the custom controls installed and the video loaded. The full-screen listener links
 * two steps: entering full screen hides the system bars, and leaving it finishes the activity. For
 * that reason full screen is entered last in onCreate, after both listeners are attached. The seek
 * buttons read the position and duration from a tracker registered on the same player.
 */
package com.renrira.ssms.helper.youtube;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.image.ImageUtils;

/**
 * Plays one YouTube video full screen (extra "video_id"), starting at once, with buttons that jump
 * 10 seconds back and forward. Leaving full screen closes the player.
 */
public class YouTubeStandalonePlayerActivity extends BaseActivity {

    static final String EXTRA_VIDEO_ID = "video_id";

    /**
     * Jump size in seconds, shared by the rewind and forward buttons.
     */
    private final float seekSecond = 10;
    private YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        youTubePlayerView = new YouTubePlayerView(this);
        youTubePlayerView.setBackgroundColor(Color.BLACK);
        setContentView(youTubePlayerView);
        getLifecycle().addObserver(youTubePlayerView);

        // When the screen is started through YouTubeStandalonePlayer.createVideoIntent, the extra
        // already holds an id taken from the link; without the extra the player becomes ready but
        // nothing is loaded.
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                addFastForwardActions(youTubePlayer);
                if (videoId != null) {
                    // The library helper uses the activity lifecycle state to decide between
                    // loading and only cueing the video, starting at 0 seconds.
                    YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), videoId, 0f);
                }
            }
        });
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                hideSystemUi(getWindow().getDecorView());
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                finish();
            }
        });
        // Called only after both listeners are added, so the enter callback hides the system UI,
        // and any later exit from full screen closes the screen.
        youTubePlayerView.enterFullScreen();
    }

    /**
     * Replaces the library's default controls with a DefaultPlayerUiController carrying rewind and
     * forward actions. The tracker is added as a player listener so the buttons can read the
     * current second and the video duration.
     */
    private void addFastForwardActions(YouTubePlayer player) {
        DefaultPlayerUiController uiController = new DefaultPlayerUiController(youTubePlayerView, player);
        youTubePlayerView.setCustomPlayerUi(uiController.getRootView());
        Drawable forwardDrawable = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_forward);
        Drawable rewindDrawable = ImageUtils.getVectorDrawable(this, R.drawable.ic_fast_rewind);
        YouTubePlayerTracker tracker = new YouTubePlayerTracker();
        player.addListener(tracker);
        uiController.setCustomAction1(rewindDrawable, v -> {
            float currentSec = tracker.getCurrentSecond();
            // Clamped at the start: at 4 s this seeks to 4 - min(10, 4) = 0; at 25 s it seeks to
            // 15.
            player.seekTo(currentSec - Math.min(seekSecond, currentSec));
        });
        uiController.setCustomAction2(forwardDrawable, v -> {
            float currentSec = tracker.getCurrentSecond();
            // Clamped at the end: for a 120 s video at 115 s, 5 s are left, so it seeks to 115 +
            // min(10, 5) = 120.
            float durationLeft = tracker.getVideoDuration() - currentSec;
            player.seekTo(currentSec + Math.min(seekSecond, durationLeft));
        });
        uiController.showCustomAction1(true);
        uiController.showCustomAction2(true);
        uiController.showYouTubeButton(false);
    }

    private void hideSystemUi(View view) {
        // Immersive sticky full screen. The status and navigation bars are hidden, and the layout
        // is sized as if they were absent, so content does not shift when a swipe briefly shows
        // them.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
