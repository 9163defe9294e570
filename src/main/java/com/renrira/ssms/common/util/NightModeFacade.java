package com.renrira.ssms.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * The app's day/night theme choice: kept in its own preferences (so signing out does not reset
 * it) and applied through AppCompatDelegate. The default is to follow the system.
 */
public class NightModeFacade {

    private static final String PREFERENCES_NAME = "night_mode_preferences";
    private static final String KEY_NIGHT_MODE = "night_mode";

    private final SharedPreferences preferences;

    private NightModeFacade(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static NightModeFacade of(Context context) {
        return new NightModeFacade(context);
    }

    /** The saved mode, one of AppCompatDelegate's MODE_NIGHT_* values. */
    public int getNightMode() {
        return preferences.getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Saves the mode and applies it to the app. */
    public void setNightMode(int nightMode) {
        preferences.edit().putInt(KEY_NIGHT_MODE, nightMode).apply();
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    /** Applies the saved mode, e.g. when the app starts. */
    public void resetNightModeToPreferences() {
        AppCompatDelegate.setDefaultNightMode(getNightMode());
    }
}
