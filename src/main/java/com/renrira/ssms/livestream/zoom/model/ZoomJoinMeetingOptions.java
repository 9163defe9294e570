/*
 * Zoom SDK join options with six extra boolean flags, all true by default, each read and written
 * through its own getter and setter. getInstance returns a new object on each call, so a change
 * made to one instance never reaches another.
 */
package com.renrira.ssms.livestream.zoom.model;

import us.zoom.sdk.JoinMeetingOptions;

public class ZoomJoinMeetingOptions extends JoinMeetingOptions {
    /**
     * These flags are private to this subclass, so callers reach them only through the accessors
     * below; since each starts true, a caller changes a default only by passing false.
     */
    private boolean disableAutoShowSelectJoinAudioDlg = true;
    private boolean disableShowVideoPreview = true;
    private boolean enableForceAutoStartMyVideo = true;
    private boolean muteMyMicrophone = true;
    private boolean enableMicOriginalInput = true;
    private boolean autoConnectVoIP = true;

    /**
     * Same as calling the constructor; nothing is cached between calls.
     */
    public static ZoomJoinMeetingOptions getInstance() {
        return new ZoomJoinMeetingOptions();
    }

    public boolean isDisableAutoShowSelectJoinAudioDlg() {
        return disableAutoShowSelectJoinAudioDlg;
    }

    public void setDisableAutoShowSelectJoinAudioDlg(boolean disableAutoShowSelectJoinAudioDlg) {
        this.disableAutoShowSelectJoinAudioDlg = disableAutoShowSelectJoinAudioDlg;
    }

    public boolean isDisableShowVideoPreview() {
        return disableShowVideoPreview;
    }

    public void setDisableShowVideoPreview(boolean disableShowVideoPreview) {
        this.disableShowVideoPreview = disableShowVideoPreview;
    }

    public boolean isEnableForceAutoStartMyVideo() {
        return enableForceAutoStartMyVideo;
    }

    public void setEnableForceAutoStartMyVideo(boolean enableForceAutoStartMyVideo) {
        this.enableForceAutoStartMyVideo = enableForceAutoStartMyVideo;
    }

    public boolean isEnableMicOriginalInput() {
        return enableMicOriginalInput;
    }

    public void setEnableMicOriginalInput(boolean enableMicOriginalInput) {
        this.enableMicOriginalInput = enableMicOriginalInput;
    }

    public boolean isMuteMyMicrophone() {
        return muteMyMicrophone;
    }

    public void setMuteMyMicrophone(boolean muteMyMicrophone) {
        this.muteMyMicrophone = muteMyMicrophone;
    }

    public boolean isAutoConnectVoIP() {
        return autoConnectVoIP;
    }

    public void setAutoConnectVoIP(boolean autoConnectVoIP) {
        this.autoConnectVoIP = autoConnectVoIP;
    }
}
