// Stand-in for the Zoom SDK's ZoomSDKInitParams (not served by any registry here): the app key and secret
// that ZoomSDK.initialize is given.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String domain;
}
