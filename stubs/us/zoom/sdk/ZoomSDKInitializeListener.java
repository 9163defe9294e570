// Stand-in for the Zoom SDK's ZoomSDKInitializeListener (not served by any registry here).
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
