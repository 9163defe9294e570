/*
 * Marks each activity's window secure or not from the signed-in user's institute setting, read
 * through Util.getUser and AppContextHelper.getModuleSettings for the user's role. Once registered
 * as application lifecycle callbacks, it checks the setting when an activity is created and again
 * each time it resumes. A setting that changes while the app runs therefore takes effect on the
 * next screen shown or brought back. The remaining callbacks do nothing.
 */
package com.renrira.ssms.common.lifecycleCallbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

/**
 * Keeps screenshots and screen recording off every screen while the signed-in user's institute
 * setting "restrict_screen_capture" is on (the window is marked secure), and allows them again
 * when it is off or nobody is signed in.
 */
public class SecureWindowLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        updateSecureFlag(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Checked again on resume because the flag stays on the window until it is cleared;
        // without this, a screen opened before the setting changed would keep its old state.
        updateSecureFlag(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void updateSecureFlag(Activity activity) {
        // Both branches are needed: clearing matters when the setting was turned off, or the user
        // signed out, after the flag was added.
        if (isScreenCaptureRestricted(activity)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private boolean isScreenCaptureRestricted(Activity activity) {
        // Any runtime failure while reading the user or the settings leaves capture allowed
        // instead of crashing the activity.
        try {
            User user = Util.getUser(activity);
            if (user == null) {
                return false;
            }
            AppSetting setting = AppContextHelper.getModuleSettings(activity, user.getRole());
            return setting != null && setting.getGeneralSetting() != null
                    && setting.getGeneralSetting().isRestrict_screen_capture();
        } catch (RuntimeException e) {
            // settings not loaded yet
            return false;
        }
    }
}
