/*
 * Marks the signed-in user's notifications of the given types as read on the server, then passes
 * the unread count from the reply on as a local broadcast for the app badge. Nothing is sent
 * without a context, at least one type and a stored user. The request runs asynchronously and its
 * failures are dropped.
 */
package com.renrira.ssms.pushnotificatons;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.service.NotificationService;
import com.renrira.ssms.receivers.NotificationBadgeUpdateReceiver;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the notifications' read state: when a screen that shows a kind of news is opened, the
 * user's notifications of those types are marked read on the server, and the app badge is
 * updated with the unread count the server returns.
 */
public class NotificationHelper {

    public static void updateNotificationStatus(Context context, String... types) {
        if (context == null || types == null || types.length == 0) {
            return;
        }
        User user = Util.getUser(context);
        if (user == null) {
            return;
        }
        // The callback keeps only the application context, so the pending request does not hold on
        // to the calling screen.
        final Context appContext = context.getApplicationContext();
        NotificationService service = ServiceLoader.createService(NotificationService.class);
        // The types are sent as one comma-separated value, so "circular" and "event" become
        // "circular,event".
        Call<ZResponse> call = service.updateNotificationStatus("mobile", user.getToken(), TextUtils.join(",", types));
        call.enqueue(new CallbackHandlerImpl<JsonObject>(appContext, false, false, false, JsonObject.class) {
            // Both failure paths do nothing, so the badge keeps its last count.
            @Override
            protected void failure(Throwable t) {
            }

            @Override
            protected void failure(Response<ZResponse> response) {
            }

            @Override
            protected void success(JsonObject data) {
                // The broadcast is sent only when the reply holds a badge_count that is not JSON
                // null.
                if (data != null && data.has("badge_count") && !data.get("badge_count").isJsonNull()) {
                    // Only receivers registered with LocalBroadcastManager for this action receive
                    // it.
                    Intent intent = new Intent(appContext.getPackageName() + ".Notification");
                    intent.putExtra(NotificationBadgeUpdateReceiver.EXTRA_BADGE_COUNT, data.get("badge_count").getAsInt());
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }
            }
        });
    }
}
