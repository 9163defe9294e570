package com.renrira.ssms.livestream.zoom;

import com.renrira.ssms.livestream.zoom.model.ZoomJoinMeetingOptions;

import us.zoom.sdk.JoinMeetingOptions;

/**
 * The meeting UI options used when the lecture brings none of its own: the app's default
 * {@link ZoomJoinMeetingOptions} (no audio dialog or video preview, own video started, microphone
 * muted, VoIP connected), which the Zoom stream applies to the meeting settings before joining.
 */
public class ZoomMeetingUISettingHelper {

    private ZoomMeetingUISettingHelper() {
    }

    public static JoinMeetingOptions getJoinMeetingOptions() {
        return ZoomJoinMeetingOptions.getInstance();
    }
}
