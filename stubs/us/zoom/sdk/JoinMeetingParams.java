// Stand-in for the Zoom SDK's JoinMeetingParams (not served by any registry here): which meeting to join, as whom.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String meetingNo;
    public String displayName;
    public String password;
}
