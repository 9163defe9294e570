/*
 * Notification listener service whose posted and removed callbacks only pass through to the base
 * service. It also holds an interaction listener that callers can set through setmListenr, kept in
 * a plain field with no synchronization.
 */
package com.renrira.ssms.Interfaces;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.renrira.ssms.app.NotificationListActivity;

public class NotificationListner extends NotificationListenerService {
    private NotificationListActivity.OnNotificationListFragmentInteractionListener mListenr;


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
    }

    public void setmListenr(NotificationListActivity.OnNotificationListFragmentInteractionListener mListenr) {
        this.mListenr = mListenr;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
