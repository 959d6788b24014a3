/*
 * Stores the SDK's strings and ints in one private SharedPreferences file; each call fetches that
 * file from the context, and writes go out through apply.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences of the app. */
public class ApplicationPrefUtils {
    private static final String PREFS_NAME = "gamesdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory copy at once, so a get that follows sees the value, while
        // the write to disk finishes later.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
