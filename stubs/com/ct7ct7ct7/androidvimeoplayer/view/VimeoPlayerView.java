// Stand-in for the Vimeo player's VimeoPlayerView (not served by any registry here): plays nothing. It keeps the
// video id, the play/pause state and the position it is given, pauses when its lifecycle owner pauses, and shows
// a "Fullscreen" button (hidden until setFullscreenVisibility(true)) that calls the fullscreen click listener.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ct7ct7ct7.androidvimeoplayer.model.PlayerState;

public class VimeoPlayerView extends FrameLayout implements LifecycleEventObserver {

    private final Button fullscreenButton;
    private int videoId;
    private PlayerState playerState = PlayerState.PAUSED;
    private float currentTimeSeconds;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullscreenButton = new Button(context);
        fullscreenButton.setText("Fullscreen");
        fullscreenButton.setVisibility(GONE);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    /** Loads the video with the given Vimeo id; it plays at once if autoPlay. */
    public void initialize(boolean autoPlay, int videoId) {
        this.videoId = videoId;
        this.currentTimeSeconds = 0;
        this.playerState = autoPlay ? PlayerState.PLAYING : PlayerState.PAUSED;
    }

    public int getVideoId() {
        return videoId;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public float getCurrentTimeSeconds() {
        return currentTimeSeconds;
    }

    public void play() {
        playerState = PlayerState.PLAYING;
    }

    public void pause() {
        playerState = PlayerState.PAUSED;
    }

    public void seekTo(float seconds) {
        currentTimeSeconds = seconds;
    }

    public void setFullscreenVisibility(boolean visible) {
        fullscreenButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFullscreenClickListener(OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            pause();
        }
    }
}
