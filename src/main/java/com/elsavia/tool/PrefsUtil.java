/*
 * Returns the same private SharedPreferences file for any context of the app, chosen by a fixed
 * name.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's own preferences file.
 */
public final class PrefsUtil {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("elsavia_tagent", Context.MODE_PRIVATE);
    }
}
