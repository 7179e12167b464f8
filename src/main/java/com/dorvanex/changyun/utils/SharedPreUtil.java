/*
 * Static getters and setters over one private SharedPreferences file, fetched from the application
 * context on each call. Writes use apply, so they return before the value reaches disk, while
 * later reads in the same process already see it.
 */
package com.dorvanex.changyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session values, all in one preferences file.
 */
public class SharedPreUtil {

    /**
     * Renaming this starts from an empty file; values stored under the old name stay there.
     */
    private static final String FILE_NAME = "changyun";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key, String defValue) {
        // defValue comes back only when the key is absent; a key stored with another type makes
        // the read throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putFloatValue(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static float getFloatValue(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void removeValue(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
