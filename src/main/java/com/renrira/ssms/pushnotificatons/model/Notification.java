/*
 * Fetches one page of a user's notification history through NotificationService and hands the
 * call, the callback and NotificationData.class to the inherited callService.
 */
package com.renrira.ssms.pushnotificatons.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.model.NotificationData;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.service.NotificationService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import retrofit2.Call;

/**
 * The user's notification history on the server.
 */
public class Notification extends Entity {

    /** One page of the user's notifications, newest first. */
    public static void getNotifications(Context context, String token, long userPk, int offset, int pageSize,
                                        Callback<NotificationData> callback) {
        NotificationService service = ServiceLoader.createService(NotificationService.class);
        // Every value goes in the URL query exactly as given, and nothing is checked here.
        Call<ZResponse> call = service.notifications("mobile", token, userPk, offset, pageSize);
        callService(context, callback, call, false, NotificationData.class);
    }
}
