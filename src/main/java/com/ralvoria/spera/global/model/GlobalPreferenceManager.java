/*
 * Reads and writes typed values by key, every call going to the one private file
 * "spera_preferences". Setters use apply, so a later get sees the new value at once while the disk
 * write finishes in the background. Getters return the given default when the key is absent.
 * Reading a key as a different type than it was saved with makes SharedPreferences throw a
 * ClassCastException.
 */
package com.ralvoria.spera.global.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (profile, flags), all in one SharedPreferences file.
 */
public class GlobalPreferenceManager {

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("spera_preferences", Context.MODE_PRIVATE);
    }

    public static void saveStringForKey(Context context, String key, String value) {
        // Each save opens and applies its own editor, so saving several keys means several
        // separate writes.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void saveIntForKey(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getIntForKey(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void saveBooleanForKey(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanForKey(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
