// Stand-in for the Zoom SDK's ZoomSDK entry point (not served by any registry here): no meetings. initialize keeps
// the params, counts as initialised and reports success (0, 0) to the listener; the services keep what they are
// given.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final MeetingService meetingService = new MeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final SmsService smsService = new SmsService();
    private ZoomSDKInitParams initParams;

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initParams = params;
        listener.onZoomSDKInitializeResult(0, 0);
    }

    public boolean isInitialized() {
        return initParams != null;
    }

    public ZoomSDKInitParams getInitParams() {
        return initParams;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public SmsService getSmsService() {
        return smsService;
    }
}
