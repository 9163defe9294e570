/*
 * Wraps an array of ZNotification records behind a single read-only getter.
 */
package com.renrira.ssms.model;

public class NotificationData {
    private ZNotification[] notifications;

    public ZNotification[] getNotifications() {
        return notifications;
    }
}
