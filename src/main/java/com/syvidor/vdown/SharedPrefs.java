/*
 * Every accessor opens "vdown_prefs" in private mode. Writes use apply(), so they return before
 * the disk write, while reads in the same process see the new value at once.
 */
package com.syvidor.vdown;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vdown_prefs", Context.MODE_PRIVATE);
    }

    public static String getStringOr(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        // A missing key gives "", so callers test the result with TextUtils.isEmpty rather than
        // null.
        return getStringOr(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        // Used for the "f_name" + id pairs that DownloadManager2 stores.
        prefs(context).edit().putLong(key, value).apply();
    }
}
