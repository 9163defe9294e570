// Stand-in for the Zoom SDK's JoinMeetingOptions (not served by any registry here): how the meeting screen looks.
package us.zoom.sdk;

public class JoinMeetingOptions {
}
