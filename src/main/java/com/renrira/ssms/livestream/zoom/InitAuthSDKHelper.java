/*
 * Wraps the Zoom SDK singleton in one process-wide helper. If the SDK is already initialised,
 * initSDK reports success as codes (0, 0) straight away. Otherwise it stores the callback and
 * starts initialisation with the zoom.us domain. The SDK then reports back to this helper, which
 * forwards the result and identity expiry to the stored callback.
 */
package com.renrira.ssms.livestream.zoom;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Initialises the Zoom SDK once, with the app key and secret that came with the lecture, and
 * passes the result on to the caller's callback.
 */
public class InitAuthSDKHelper implements ZoomSDKInitializeListener {

    private static final String WEB_DOMAIN = "zoom.us";

    private static InitAuthSDKHelper mInitAuthSDKHelper;

    private final ZoomSDK mZoomSDK;
    /**
     * Only the latest caller's callback is kept, so an earlier one still waiting for a result is
     * replaced.
     */
    private InitAuthSDKCallback mInitAuthSDKCallback;

    private InitAuthSDKHelper() {
        mZoomSDK = ZoomSDK.getInstance();
    }

    public static synchronized InitAuthSDKHelper getInstance() {
        if (mInitAuthSDKHelper == null) {
            mInitAuthSDKHelper = new InitAuthSDKHelper();
        }
        return mInitAuthSDKHelper;
    }

    public void initSDK(Context context, InitAuthSDKCallback callback, String appKey, String appSecret) {
        if (mZoomSDK.isInitialized()) {
            // Immediate success; the stored callback is left untouched.
            callback.onZoomSDKInitializeResult(0, 0);
            return;
        }
        mInitAuthSDKCallback = callback;

        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.appKey = appKey;
        initParams.appSecret = appSecret;
        initParams.domain = WEB_DOMAIN;
        mZoomSDK.initialize(context, this, initParams);
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        if (mInitAuthSDKCallback != null) {
            mInitAuthSDKCallback.onZoomSDKInitializeResult(errorCode, internalErrorCode);
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {
        if (mInitAuthSDKCallback != null) {
            mInitAuthSDKCallback.onZoomAuthIdentityExpired();
        }
    }
}
