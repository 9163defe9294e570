/*
 * Implements LiveStream on the Zoom SDK. join parses the lecture JSON, falls back to a browser
 * link on old Android, lazily initializes the SDK with the lecture's app key and secret, and only
 * then joins the meeting. joinMeeting swaps in a fresh MeetingListener, applies audio and video
 * settings and reports a non-zero join result through a dialog. start skips the SDK and opens the
 * lecture link. The static maps turn SDK result codes into readable messages for toasts and
 * dialogs.
 */
package com.renrira.ssms.livestream.zoom;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.livestream.zoom.dialog.DialogZoomApiError;
import com.renrira.ssms.livestream.zoom.dialog.DialogZoomSdkNotSupported;
import com.renrira.ssms.livestream.zoom.model.ZoomJoinMeetingOptions;
import com.renrira.ssms.livestream.zoom.model.ZoomLiveLectureDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.HashMap;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.ZoomSDK;

public class ZoomLiveStream implements LiveStream {

    /**
     * Messages for return codes of SDK API calls such as joinMeetingWithParams.
     */
    private static final HashMap<Integer, String> apiErrorCodeMap = new HashMap();
    /**
     * Messages for codes passed to onZoomSDKInitializeResult.
     */
    private static final HashMap<Integer, String> zoomErrorCodeMap = new HashMap();

    static {
        // Zoom SDK API return codes
        apiErrorCodeMap.put(0, "Successfully made API call");
        apiErrorCodeMap.put(1, "Zoom SDK is not initialized before use.");
        apiErrorCodeMap.put(6, "Failed due to one or more invalid arguments");
        apiErrorCodeMap.put(8, "Zoom SDK is not compatible.");
        apiErrorCodeMap.put(101, "Our API is taking a break. Please try again later.");

        // Zoom SDK initialization result codes
        zoomErrorCodeMap.put(0, "Function calls successfully");
        zoomErrorCodeMap.put(1, "Function calls failed due to one or more invalid arguments");
        zoomErrorCodeMap.put(2, "Your SDK key or secret is illegal");
        zoomErrorCodeMap.put(3, "Your network is unavailable");
        zoomErrorCodeMap.put(99, "Your device is not supported by Zoom");
        zoomErrorCodeMap.put(100, "Error unknown. Please seek help on Zoom Developer Forum.");
    }

    private final ZoomSDK mZoomSDK;
    /**
     * The listener currently registered with the meeting service; kept so it can be removed before
     * the next join and in clearData.
     */
    private MeetingListener listener;

    public ZoomLiveStream() {
        mZoomSDK = ZoomSDK.getInstance();
    }

    public static String getMessageForZoomErrorCode(int errorCode) {
        return zoomErrorCodeMap.get(errorCode);
    }

    /**
     * Looks in the API map first, then the initialization map. Code 2 is not an API code, so it
     * yields "Your SDK key or secret is illegal"; a code in neither map, such as 7, yields null.
     */
    public static String getMessageForApiErrorCode(int errorCode) {
        String message = apiErrorCodeMap.get(errorCode);
        return message == null ? getMessageForZoomErrorCode(errorCode) : message;
    }

    /**
     * Unregisters the meeting listener so it stops reacting to status changes; the field keeps its
     * reference.
     */
    @Override
    public void clearData() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (listener != null && meetingService != null) {
            meetingService.removeListener(listener);
        }
    }

    @Override
    public void join(Context context, JsonObject data, LiveStreamListener liveStreamListener) {
        ZoomLiveLectureDetail zoomLiveLectureDetail = Util.convert(data.toString(), ZoomLiveLectureDetail.class);
        // Devices below Android 5.0 (API 21) get a dialog whose action opens the lecture link in a
        // browser, and the SDK is never touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new DialogZoomSdkNotSupported(context) {
                @Override
                protected void openInBrowser() {
                    Util.openLink(context, zoomLiveLectureDetail.getLink());
                }
            }.showDialog();
            return;
        }

        // Initialization is asynchronous: the join happens only inside the callback and only when
        // errorCode is 0. A failure shows a toast and the LiveStreamListener is never called.
        if (!mZoomSDK.isInitialized()) {
            InitAuthSDKHelper.getInstance().initSDK(context, new InitAuthSDKCallback() {
                @Override
                public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                    if (errorCode != 0) {
                        // Unknown codes are shown as the raw number instead of "null".
                        Util.showToast(context, "Failed to initialize Zoom SDK. Error: " + ((getMessageForZoomErrorCode(errorCode) == null) ? errorCode : getMessageForZoomErrorCode(errorCode)) + ", internalErrorCode=" + internalErrorCode);
                    } else {
                        joinMeeting(context, zoomLiveLectureDetail, liveStreamListener);
                    }
                }

                @Override
                public void onZoomAuthIdentityExpired() {

                }
            }, zoomLiveLectureDetail.getApp_key(), zoomLiveLectureDetail.getApp_secret());
            return;
        }
        joinMeeting(context, zoomLiveLectureDetail, liveStreamListener);
    }

    private void joinMeeting(Context context, ZoomLiveLectureDetail lectureDetail, LiveStreamListener liveStreamListener) {
        // The SDK's real-name authentication UI is shown only when the customized meeting UI is
        // disabled.
        ZoomSDK.getInstance().getSmsService().enableZoomAuthRealNameMeetingUIShown(!ZoomSDK.getInstance().getMeetingSettingsHelper().isCustomizedMeetingUIEnabled());
        JoinMeetingParams params = new JoinMeetingParams();
        params.meetingNo = lectureDetail.getMeeting_id();
        params.displayName = lectureDetail.getDisplay_name();
        params.password = lectureDetail.getPassword();

        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        User user = Util.getUser(context);

        // Removing the previous listener first stops repeated joins from stacking listeners that
        // would each send a leave call on disconnect.
        if (listener != null) {
            meetingService.removeListener(listener);
        }
        meetingService.addListener(listener = new MeetingListener(context, user.getToken(), lectureDetail, liveStreamListener));

        // Options carried by the lecture take precedence; the helper's defaults are used only when
        // none were given.
        JoinMeetingOptions options = lectureDetail.getJoinMeetingOptions();
        if (options == null) {
            options = ZoomMeetingUISettingHelper.getJoinMeetingOptions();
        }

        // Only the app's own options subclass carries the extra flags, so plain SDK options leave
        // the settings helper untouched.
        if (options instanceof ZoomJoinMeetingOptions) {
            ZoomJoinMeetingOptions zoomJoinMeetingOptions = (ZoomJoinMeetingOptions) options;
            MeetingSettingsHelper meetingSettingsHelper = ZoomSDK.getInstance().getMeetingSettingsHelper();
            meetingSettingsHelper.disableAutoShowSelectJoinAudioDlgWhenJoinMeeting(zoomJoinMeetingOptions.isDisableAutoShowSelectJoinAudioDlg());
            meetingSettingsHelper.disableShowVideoPreviewWhenJoinMeeting(zoomJoinMeetingOptions.isDisableShowVideoPreview());
            // One of the two is always enabled, so video is either forced on or forced off when
            // joining, never left to the SDK default.
            if (zoomJoinMeetingOptions.isEnableForceAutoStartMyVideo()) {
                meetingSettingsHelper.enableForceAutoStartMyVideoWhenJoinMeeting(true);
            } else {
                meetingSettingsHelper.enableForceAutoStopMyVideoWhenJoinMeeting(true);
            }
            meetingSettingsHelper.setAutoConnectVoIPWhenJoinMeeting(zoomJoinMeetingOptions.isAutoConnectVoIP());
            meetingSettingsHelper.setMuteMyMicrophoneWhenJoinMeeting(zoomJoinMeetingOptions.isMuteMyMicrophone());
            meetingSettingsHelper.enableMicOriginalInput(zoomJoinMeetingOptions.isEnableMicOriginalInput());
        }

        // A non-zero result means the join request itself was rejected; the dialog gets the code
        // and offers the browser link instead.
        int returnValue = meetingService.joinMeetingWithParams(context, params, options);
        if (returnValue != 0) {
            new DialogZoomApiError(context, returnValue) {
                @Override
                protected void openInBrowser() {
                    Util.openLink(context, lectureDetail.getLink());
                }
            }.showDialog();
        }
    }

    /**
     * Starting opens the lecture link directly, without initializing the SDK, and never calls the
     * listener.
     */
    @Override
    public void start(Context context, JsonObject data, LiveStreamListener liveStreamListener) {
        ZoomLiveLectureDetail zoomLiveLectureDetail = Util.convert(data.toString(), ZoomLiveLectureDetail.class);
        Util.openLink(context, zoomLiveLectureDetail.getLink());
    }
}
