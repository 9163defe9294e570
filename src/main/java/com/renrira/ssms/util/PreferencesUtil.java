/*
 * Keeps small app state in one private SharedPreferences file that is reached through the
 * application context, so any Context works. Plain strings and ints go in directly, while objects
 * go in as Gson JSON text and are rebuilt on read, falling back to a caller's default. Writes use
 * apply(), so a read right after a write sees the new value even before it reaches disk.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's key/value cache in SharedPreferences: the cached users and institute, the current
 * user's key, badge counts and offline copies of lists. Objects are stored as Gson JSON text.
 */
public class PreferencesUtil {

    private static final String PREFERENCES_NAME = "ssms_preferences";
    private static final Gson GSON = new Gson();

    /**
     * The application context is used so that holding a screen's context here does not keep that
     * screen alive.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeObject(Context context, String key, Object value) {
        getPreferences(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    public static <T> T readObject(Class<T> type, Context context, String key, T defaultValue) {
        // The cast to Type is needed: without it the call resolves to this Class overload again
        // and recurses forever.
        return readObject((Type) type, context, key, defaultValue);
    }

    public static <T> T readObject(Type type, Context context, String key, T defaultValue) {
        String json = getPreferences(context).getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            T value = GSON.fromJson(json, type);
            // Gson returns null for JSON text "null", so a stored null comes back as the caller's
            // default.
            return value != null ? value : defaultValue;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /** Forgets the cached users and offline data; the cached institute stays for the login screen. */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Every key is checked, so a key kept by this method is one that begins with "institute_";
        // all other keys are removed in the single apply() below.
        for (String key : getPreferences(context).getAll().keySet()) {
            if (!key.startsWith("institute_")) editor.remove(key);
        }
        editor.apply();
    }
}
