package com.lanrato.gamessdk.modules;

import android.util.Log;

/** The modules' log, under one tag unless the caller names its own. */
public class SdkLog {
    /**
     * debug(tag, msg) writes under the caller's tag; every other method writes under this one.
     */
    private static final String TAG = "GameSdkModules";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
