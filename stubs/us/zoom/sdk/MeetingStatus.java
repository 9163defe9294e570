// Stand-in for the Zoom SDK's MeetingStatus (not served by any registry here).
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_DISCONNECTING
}
