package com.google.firebase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for a preference helper (not served), over SharedPreferences.
 */
public class PrefsUtils {
    private static SharedPreferences prefs;

    public static void initPrefsIfNeed(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        }
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
