package com.renrira.ssms.helper.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a YouTube video (a link or the video id) full screen in the app's own player,
 * {@link YouTubeStandalonePlayerActivity}.
 */
public class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Context context, String video) {
        Intent intent = new Intent(context, YouTubeStandalonePlayerActivity.class);
        intent.putExtra(YouTubeStandalonePlayerActivity.EXTRA_VIDEO_ID, YoutubeHelper.getVideoId(video));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
