/*
 * Returns the shared LiveStream for a platform key, built once when the class loads; any unknown
 * or null key falls back to the generic implementation.
 */
package com.renrira.ssms.livestream;

import com.renrira.ssms.livestream.zoom.ZoomLiveStream;

import java.util.HashMap;
import java.util.Map;

public class LiveStreamRegistry {
    private static final Map<String, LiveStream> streamingPlatforms = new HashMap<>();

    static {
        streamingPlatforms.put("zoom", new ZoomLiveStream());
        streamingPlatforms.put("other", new GenericLiveStream());
    }

    private LiveStreamRegistry() {

    }

    public static LiveStream get(String platform) {
        LiveStream liveStream = streamingPlatforms.get(platform);
        // The "other" entry is always present, so this only returns null if that entry is removed.
        return liveStream == null ? streamingPlatforms.get("other") : liveStream;
    }
}
