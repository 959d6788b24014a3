/*
 * Static helpers that let Unity read and change screen brightness through the current Unity
 * activity. Window brightness affects only that activity's window. System brightness and the
 * automatic mode are read from and written to Settings.System, where writes need the
 * WRITE_SETTINGS grant and failures are printed, not thrown. A content observer can forward
 * brightness changes to a named Unity object as a message.
 */
package com.evvidor.unityplugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class Brightness {
    /**
     * Created on first registration and reused afterwards; unregistering does not clear it.
     */
    private static ContentObserver mBrightnessObserver;
    /**
     * Name of the Unity object that receives OnBrightnessChange, replaced on each registration.
     */
    private static String mGoName;
    public static boolean isAutoBrightness() {
        ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
        boolean isAuto = false;

        try {
            int mode = Settings.System.getInt(resolver, "screen_brightness_mode");
            // Mode 1 is automatic brightness. Any other mode, or a missing setting, yields false.
            if (mode == 1) {
                isAuto = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return isAuto;
    }

    public static float getScreenBrightness() {
        // A window value from 0 to 1, or a negative value when the window follows the system
        // level.
        return UnityPlayer.currentActivity.getWindow().getAttributes().screenBrightness;
    }

    public static void setScreenBrightness(final float brightness) {
        final Activity activity = UnityPlayer.currentActivity;
        // Window attributes are changed on the UI thread. This affects only the current activity's
        // window and needs no permission.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = brightness;
                window.setAttributes(params);
            }
        });
    }

    public static void stopAutoBrightness() {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Writing system settings needs the WRITE_SETTINGS grant; without it putInt throws
                // a SecurityException and the mode stays as it was.
                try {
                    Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 0);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void startAutoBrightness() {

        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Same as stopAutoBrightness but sets mode 1, with the same grant requirement.
                    Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 1);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static float getSystemBrightness() {
        ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
        int brightness = 0;

        try {
            // Any failure leaves brightness at 0, so the method returns 0.0.
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The 0–255 setting is mapped to 0–1; for example, 51 gives 0.2.
        return brightness / 255.0F;
    }

    public static void setSystemBrightness(final float brightness) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ContentResolver resolver = activity.getContentResolver();
                Uri uri = Settings.System.getUriFor("screen_brightness");
                // The 0–1 input is scaled and truncated, so 0.5 stores 127.
                // Without the WRITE_SETTINGS grant nothing is written.
                try {
                    Settings.System.putInt(resolver, "screen_brightness", (int)(brightness * 255));
                    // Notifies observers of the brightness URI, including the one set up by
                    // registerBrightnessChange.
                    resolver.notifyChange(uri, null);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 监听亮度改变
     * @param goName 接收回调的 Unity 对象名
     */
    public static void registerBrightnessChange(final String goName) {
        ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
        Uri uri = Settings.System.getUriFor("screen_brightness");
        // The observer is created once and tells the object named by the latest call.
        mGoName = goName;
        if (mBrightnessObserver == null) {
            // new Handler() binds to the calling thread's looper, so the first call must come from
            // a thread that has one, and onChange runs on that thread.
            mBrightnessObserver = new ContentObserver(new Handler()) {
                public void onChange(boolean selfChange) {
                    UnityPlayer.UnitySendMessage(mGoName, "OnBrightnessChange", "");
                }
            };
        }

        // Registers the same observer on each call, and it also fires for descendant URIs.
        resolver.registerContentObserver(uri, true, mBrightnessObserver);
    }

    /**
     * 释放亮度监控
     */
    public static void unRegisterBirghtnessChange() {
        // Does nothing if registerBrightnessChange was never called.
        if (mBrightnessObserver != null)
            UnityPlayer.currentActivity.getContentResolver().unregisterContentObserver(mBrightnessObserver);
    }
}
