// Stand-in for the Zoom SDK's MeetingServiceListener (not served by any registry here).
package us.zoom.sdk;

public interface MeetingServiceListener {

    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
