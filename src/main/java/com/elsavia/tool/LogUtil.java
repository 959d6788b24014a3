package com.elsavia.tool;

import android.util.Log;

import com.elsavia.tagent.DebugConfig;

/**
 * The agent's debug log: written only while DebugConfig is enabled.
 */
public final class LogUtil {
    private static final String TAG = "Tagent";

    public static void log(String msg) {
        logWithTag(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        // Checked on every call, so switching DebugConfig takes effect at once.
        if (DebugConfig.enabled) {
            Log.d(tag, msg);
        }
    }
}
