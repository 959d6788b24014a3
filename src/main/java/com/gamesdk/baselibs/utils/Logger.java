package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * The SDK's log: the short forms write under TAG, the print forms under the caller's tag.
 */
public class Logger {
    /**
     * Changing TAG changes the log filter for every short-form line.
     */
    public static final String TAG = "GameSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Writes at debug level, like d, but under the caller's tag.
     */
    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
