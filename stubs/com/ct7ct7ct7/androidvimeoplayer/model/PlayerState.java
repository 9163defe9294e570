// Stand-in for the Vimeo player's PlayerState (not served by any registry here): whether a video plays.
package com.ct7ct7ct7.androidvimeoplayer.model;

public enum PlayerState {
    PLAYING,
    PAUSED
}
