/*
 * Zoom SDK initialization listener, passed as the callback to InitAuthSDKHelper.initSDK.
 */
package com.renrira.ssms.livestream.zoom;

import us.zoom.sdk.ZoomSDKInitializeListener;

public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
}
