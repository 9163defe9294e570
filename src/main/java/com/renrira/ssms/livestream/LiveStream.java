package com.renrira.ssms.livestream;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * A live lecture platform. The server's join or start reply for a lecture (a JSON object with at
 * least "platform", and the platform's meeting details) is handed over as it is;
 * {@link LiveStreamRegistry} picks the implementation by that platform name.
 */
public interface LiveStream {

    /** Lets the student or staff member take part in the running lecture. */
    void join(Context context, JsonObject data, LiveStreamListener liveStreamListener);

    /** Lets the staff member who hosts the lecture start it. */
    void start(Context context, JsonObject data, LiveStreamListener liveStreamListener);

    /** Drops what the platform keeps for the screen that is going away (listeners and the like). */
    void clearData();

    /** Told when the lecture is over for this user, so the screen can refresh the lecture. */
    interface LiveStreamListener {
        void onEnded();
    }
}
