package com.renrira.ssms.livestream;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

/**
 * Any platform without its own support (Google Meet, Jitsi, a plain web link, ...): joining and
 * starting both open the lecture's "link" outside the app.
 */
public class GenericLiveStream implements LiveStream {

    @Override
    public void join(Context context, JsonObject data, LiveStreamListener liveStreamListener) {
        Util.openLink(context, getLink(data));
    }

    @Override
    public void start(Context context, JsonObject data, LiveStreamListener liveStreamListener) {
        Util.openLink(context, getLink(data));
    }

    @Override
    public void clearData() {
        // nothing is kept between calls
    }

    private static String getLink(JsonObject data) {
        JsonElement link = data == null ? null : data.get("link");
        return link == null || link.isJsonNull() ? null : link.getAsString();
    }
}
