/*
 * Builds one pager page that embeds a YouTube player for an alert's video and keeps its playback
 * in step with whether the page is selected. getView must run first: it inflates the layout, ties
 * the player view to the lifecycle and waits for onReady, which stores the player and installs
 * custom seek controls. Until onReady runs, playVideo and pauseVideo do nothing. Entering full
 * screen pauses this player and opens the video in a standalone player activity instead.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.renrira.ssms.R;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.image.ImageUtils;
import com.renrira.ssms.model.Alert;

public class YoutubeViewPage {

    /**
     * Seconds jumped by each rewind or fast-forward press.
     */
    private float seekSecond = 10;
    private Alert notification;
    private Context mContext;
    private Dialog mDialog;
    private YouTubePlayerView youTubePlayerView;
    private Lifecycle mLifecycle;
    private YouTubePlayer initializedYouTubePlayer;
    /**
     * Whether this is the pager's selected page; written by setCurrentPage and read in onReady.
     */
    private boolean currentPage;

    YoutubeViewPage(Context context, Alert notification, Dialog dialog) {
        mContext = context;
        this.notification = notification;
        mDialog = dialog;
    }

    public View getView(ViewGroup container, Lifecycle lifecycle) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.notification_youtube_item, container, false);
        youTubePlayerView = viewGroup.findViewById(R.id.youtube_player_view);
        mLifecycle = lifecycle;
        // The player view follows the host lifecycle as an observer; destroy removes it again
        // before releasing the view.
        lifecycle.addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // The video is queued only while the dialog is showing: the selected page loads
                // and plays from 0, and other pages are cued at 0 without playing. If the dialog
                // is hidden, nothing is queued, but the player is still stored and the controls
                // installed.
                if(mDialog.isShowing()) {
                    if (currentPage) {
                        youTubePlayer.loadVideo(notification.getUrl(), 0);
                    } else {
                        youTubePlayer.cueVideo(notification.getUrl(), 0);
                    }
                }
                initializedYouTubePlayer = youTubePlayer;
                addFastForwardActions(youTubePlayer, youTubePlayerView);
            }
        });

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Pausing first keeps the embedded player from playing alongside the standalone
                // one.
                pauseVideo();
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(mContext,
                        notification.getUrl());
                mContext.startActivity(intent);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
            }
        });
        return viewGroup;
    }

    private void addFastForwardActions(YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView) {
        DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
        youTubePlayerView.setCustomPlayerUi(playerUiController.getRootView());
        Drawable forwardDrawable = ImageUtils.getVectorDrawable(mContext, R.drawable.ic_fast_forward);
        Drawable rewindDrawable = ImageUtils.getVectorDrawable(mContext, R.drawable.ic_fast_rewind);

        YouTubePlayerTracker tracker = new YouTubePlayerTracker();
        youTubePlayer.addListener(tracker);
        // Rewind stops at the start: at 4s with a 10s step it seeks to 4 - 4 = 0, and at 25s it
        // seeks to 15.
        playerUiController.setCustomAction1(rewindDrawable, (view) -> {
            float second = tracker.getCurrentSecond();
            youTubePlayer.seekTo(second - (seekSecond > second ? second : seekSecond));
        });

        playerUiController.setCustomAction2(forwardDrawable, (view) -> {
            float second = tracker.getCurrentSecond();
            // Time left in the video; forward stops at the end, e.g. at 95s of a 100s video it
            // seeks to 95 + 5 = 100, and at 30s to 40.
            float videoDuration = tracker.getVideoDuration() - second;
            youTubePlayer.seekTo(second + (seekSecond > videoDuration ? videoDuration : seekSecond));
        });
        playerUiController.showCustomAction1(true);
        playerUiController.showCustomAction2(true);
        playerUiController.showYouTubeButton(false);
    }

    public void pauseVideo() {
        if(initializedYouTubePlayer != null) {
            initializedYouTubePlayer.pause();
        }
    }

    public void destroy() {
        // Each step is guarded or caught, so destroy still works if onReady or even getView never
        // ran, and no error reaches the pager.
        try {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.pause();
            }
            if (mLifecycle != null) {
                mLifecycle.removeObserver(youTubePlayerView);
            }
            youTubePlayerView.release();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void playVideo() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.play();
        }
    }

    public boolean isCurrentPage() {
        return currentPage;
    }

    /**
     * Play and pause take effect only once onReady has stored the player; before that, only the
     * flag is kept for onReady to read.
     */
    public void setCurrentPage(boolean currentPage) {
        this.currentPage = currentPage;
        if(currentPage) {
            playVideo();
        } else {
            pauseVideo();
        }
    }
}
