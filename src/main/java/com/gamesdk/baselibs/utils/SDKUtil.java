package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class SDKUtil {
    /** A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
    private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

    public static void showToastById(Context context, int stringId) {
        // A stringId of 0, which showToastByName gets for an unknown name, makes the resource
        // look-up throw.
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastByName(Context context, String stringName) {
        showToastById(context, ResourceMan.getStringId(context, stringName));
    }

    public static boolean isPhoneNum(String text) {
        // Null fails. Spaces also fail, so "138 1234 5678" as the phone watcher formats it does
        // not match until the spaces are stripped.
        return text != null && PHONE_NUM.matcher(text).matches();
    }

    /**
     * Reads a properties file from the app's assets; a missing or unreadable file gives empty
     * properties.
     */
    public static Properties readPropertites(Context context, String fileName) {
        Properties properties = new Properties();
        // The stream is closed on both paths. A missing file is logged and does not throw.
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (Exception e) {
            Logger.printErrorLog(Logger.TAG, "readPropertites " + fileName + ": " + e);
        }
        return properties;
    }

    public static boolean isValidActivity(Activity activity) {
        // The activity must not be null.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True when the context is an activity that is neither finishing nor destroyed. */
    public static boolean isActivityRunning(Context context) {
        return context instanceof Activity && isValidActivity((Activity) context);
    }
}
