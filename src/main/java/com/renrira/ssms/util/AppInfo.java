package com.renrira.ssms.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Process-wide state of the app: the activity currently in the foreground (set by BaseActivity
 * while it is resumed, cleared when it stops).
 */
public final class AppInfo {

    public static final AppInfo INSTANCE = new AppInfo();

    private WeakReference<Activity> currentActivity;

    private AppInfo() {
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
