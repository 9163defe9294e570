package com.renrira.ssms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrira.ssms.util.PreferencesUtil;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Listens for the app's "&lt;package&gt;.Notification" broadcast: stores the unread count it
 * carries (if any) as "badge_count" and shows it on the launcher icon.
 */
public class NotificationBadgeUpdateReceiver extends BroadcastReceiver {

    public static final String EXTRA_BADGE_COUNT = "badge_count";

    @Override
    public void onReceive(Context context, Intent intent) {
        int count = PreferencesUtil.readInteger(context, "badge_count", 0);
        if (intent != null && intent.hasExtra(EXTRA_BADGE_COUNT)) {
            count = Math.max(0, intent.getIntExtra(EXTRA_BADGE_COUNT, count));
            PreferencesUtil.writeInteger(context, "badge_count", count);
        }
        ShortcutBadger.applyCount(context.getApplicationContext(), count);
    }
}
