/*
 * Runs once at process start, before any activity. It enables vector resources for compat views,
 * stores the base URL from resources in Util, restores the saved night mode, registers the
 * secure-window lifecycle callbacks, starts crash reporting and analytics, and registers a local
 * receiver for notification badge updates. That receiver listens for the package name plus
 * ".Notification", so senders must build the same action string.
 */
package com.renrira.ssms;

import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renrira.ssms.common.lifecycleCallbacks.SecureWindowLifecycleCallbacks;
import com.renrira.ssms.common.util.NightModeFacade;
import com.renrira.ssms.common.util.ObjectsUtil;
import com.renrira.ssms.receivers.NotificationBadgeUpdateReceiver;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class CustomApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Setting the base URL here means it is in place before any activity sends a request.
        Util.setBaseUrl(getString(R.string.base_url));

        // reset night mode to preferences
        NightModeFacade.of(this).resetNightModeToPreferences();

        // update security settings
        registerActivityLifecycleCallbacks(new SecureWindowLifecycleCallbacks());

        // Firebase Crashlytics
        initialiseFBCrashlytics();

        FirebaseAnalytics.getInstance(this);

        // register broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(new NotificationBadgeUpdateReceiver(), new IntentFilter(getPackageName() + ".Notification"));
    }

    /**
     * Turns on crash collection and, when a user is cached, tags reports with that user's key,
     * session, title, name, email, branch name and role. With no cached user, reports carry no
     * user data. String.valueOf turns a null field into the text "null".
     */
    public void initialiseFBCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        final User user = Util.getUser(this);
        if (user != null) {
            // The user id is set only when the key is non-null, while the "UserPk" custom key
            // below is set in every case.
            if (ObjectsUtil.nonNull(user.getUser_pk())) {
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getUser_pk()));
            }
            FirebaseCrashlytics.getInstance().setCustomKey("UserPk", user.getUser_pk());
            FirebaseCrashlytics.getInstance().setCustomKey("Session", String.valueOf(user.getSession()));
            FirebaseCrashlytics.getInstance().setCustomKey("Title", String.valueOf(user.getTitle()));
            FirebaseCrashlytics.getInstance().setCustomKey("Name", String.valueOf(user.getName()));
            FirebaseCrashlytics.getInstance().setCustomKey("Email", String.valueOf(user.getEmail()));
            FirebaseCrashlytics.getInstance().setCustomKey("School", String.valueOf(user.getBranch().getName()));
            FirebaseCrashlytics.getInstance().setCustomKey("Role", String.valueOf(user.getRole()));
        }
    }

}
