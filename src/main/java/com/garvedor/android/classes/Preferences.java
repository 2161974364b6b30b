/*
 * Static wrapper around one shared SharedPreferences instance, which must be assigned to
 * preferences before any getter other than getString is used. Each put writes one key and saves
 * with apply, so later gets see the value at once while the disk write finishes asynchronously.
 */
package com.garvedor.android.classes;

import android.content.SharedPreferences;

public final class Preferences {
    public static SharedPreferences preferences;

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static String getString(String key, String defaultValue) {
        // Unlike the other getters, this one tolerates an unset preferences field and returns
        // defaultValue, so code that runs before setup can call it.
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }
}
