// Stand-in for the Zoom SDK's SMS service (not served by any registry here): keeps whether the real-name
// authentication screen is shown.
package us.zoom.sdk;

public class SmsService {

    private boolean realNameMeetingUIShown;

    public void enableZoomAuthRealNameMeetingUIShown(boolean shown) {
        realNameMeetingUIShown = shown;
    }
}
