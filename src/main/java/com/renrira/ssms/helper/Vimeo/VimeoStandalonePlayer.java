package com.renrira.ssms.helper.Vimeo;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a Vimeo video (given by its numeric id) full screen in {@link VimeoStandalonePlayerActivity}.
 */
public class VimeoStandalonePlayer {

    private VimeoStandalonePlayer() {
    }

    public static Intent createVideoIntent(Context context, String videoId) {
        Intent intent = new Intent(context, VimeoStandalonePlayerActivity.class);
        intent.putExtra("video_id", videoId);
        return intent;
    }
}
