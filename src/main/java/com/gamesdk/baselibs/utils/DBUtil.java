package com.gamesdk.baselibs.utils;

import android.content.Context;

/** Flags kept in a SharedPreferences file of the given name. */
public class DBUtil {
    public static boolean getBoolean(Context context, String file, String key) {
        // A key that was never set reads as false.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        // Each file name is its own preferences file, written in the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
