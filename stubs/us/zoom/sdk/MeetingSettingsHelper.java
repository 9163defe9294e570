// Stand-in for the Zoom SDK's MeetingSettingsHelper (not served by any registry here): keeps the join settings it
// is given.
package us.zoom.sdk;

public class MeetingSettingsHelper {

    private boolean autoShowSelectJoinAudioDlgDisabled;
    private boolean showVideoPreviewDisabled;
    private boolean forceAutoStartMyVideo;
    private boolean forceAutoStopMyVideo;
    private boolean autoConnectVoIP;
    private boolean muteMyMicrophone;
    private boolean micOriginalInput;

    /** The stand-in has no meeting screen of its own to customise. */
    public boolean isCustomizedMeetingUIEnabled() {
        return false;
    }

    public void disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(boolean disable) {
        autoShowSelectJoinAudioDlgDisabled = disable;
    }

    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
        showVideoPreviewDisabled = disable;
    }

    public void enableForceAutoStartMyVideoWhenJoinMeeting(boolean enable) {
        forceAutoStartMyVideo = enable;
    }

    public void enableForceAutoStopMyVideoWhenJoinMeeting(boolean enable) {
        forceAutoStopMyVideo = enable;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean autoConnect) {
        autoConnectVoIP = autoConnect;
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean mute) {
        muteMyMicrophone = mute;
    }

    public void enableMicOriginalInput(boolean enable) {
        micOriginalInput = enable;
    }
}
