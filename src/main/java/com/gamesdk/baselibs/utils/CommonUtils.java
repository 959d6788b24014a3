/*
 * Shows short toasts and hands out a device id kept in ApplicationPrefUtils under one key, so
 * every call after the first returns the stored value.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import java.util.UUID;

public class CommonUtils {
    private static final String KEY_UNION_DEVICE_ID = "union_device_id";

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One id for this device, made once and kept: the Android id, else a random UUID.
     */
    public static String getUnionDeviceId(Context context) {
        String id = ApplicationPrefUtils.getString(context, KEY_UNION_DEVICE_ID, "");
        // An empty stored value counts as missing, so the id is built again from the system's
        // Android id.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            // Stored at once, so later calls reuse it even when it came from a random UUID.
            ApplicationPrefUtils.setString(context, KEY_UNION_DEVICE_ID, id);
        }
        return id;
    }
}
