package com.renrira.ssms.pushnotificatons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.HashMap;

/**
 * Receives the app's push messages. A new token is kept in the "FCM_TOKEN" preference and the device
 * is registered with it for the accounts signed in (Util.updateDeviceInfo). A message is shown as a
 * notification; its data addresses an account ("notification_user_pk", "org_id") and carries what the
 * home routes (AbstractRootActivity: "type", "title", "message", "image", "data"). Tapping it opens
 * the addressed account's home with those extras. A message for an account not signed in here is
 * dropped; one that names no account goes to the current one.
 */
public class AppMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "School notifications";

    @Override
    public void onNewToken(@NonNull String token) {
        PreferencesUtil.writeString(this, Constants.Cache.FCM_TOKEN, token);
        Util.updateDeviceInfo(this);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        HashMap<String, String> data = new HashMap<>(message.getData());
        if (message.getNotification() != null) {
            data.putIfAbsent("title", message.getNotification().getTitle());
            data.putIfAbsent("message", message.getNotification().getBody());
        }
        String orgId = data.containsKey("org_id") ? data.get("org_id") : getString(R.string.institute_id);
        String userPk = data.get(Constants.NOTIFICATION_USER_PK);
        User user = userPk == null ? Util.getUser(this) : CacheHelper.getUser(this, orgId, Long.parseLong(userPk));
        if (user == null) {
            return;
        }
        Intent intent = new Intent(this, AppContextHelper.getMainActivity(user.getRole()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(Constants.USER_PK_BY_NOT, String.valueOf(user.getUser_pk()))
                .putExtra("org_id", orgId)
                .putExtra("data", data);
        int id = (int) System.currentTimeMillis();
        PendingIntent tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("message")))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
