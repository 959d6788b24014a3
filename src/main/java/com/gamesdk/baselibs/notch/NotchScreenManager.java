package com.gamesdk.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the display cutout (API 28+) once the game's decor view is attached, and keeps the notch
 * height (the widest of the top, left and right safe insets) and the bottom safe inset, in pixels.
 */
public class NotchScreenManager {
    private static NotchScreenManager instance;

    private int notchHeight;
    private int safeInsetBottom;

    /**
     * The context is not used. Every caller shares one instance, which the first call creates.
     */
    public static synchronized NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        return instance;
    }

    public void initCheckNotchScreen(Activity activity) {
        // DisplayCutout exists only from API 28, so older devices keep both values at 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // post runs once the view is attached, when its root insets are known
        decorView.post(new Runnable() {
            @Override
            public void run() {
                readCutout(decorView.getRootWindowInsets());
            }
        });
    }

    private void readCutout(WindowInsets insets) {
        // The root insets are null while the view is not attached. Then, as with no cutout, both
        // values go back to 0.
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            notchHeight = 0;
            safeInsetBottom = 0;
            return;
        }
        // In landscape the notch sits at a side, so the widest of the three counts: top 0, left 80
        // and right 0 give 80.
        notchHeight = Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
        safeInsetBottom = cutout.getSafeInsetBottom();
    }

    /**
     * Stays 0 until the posted read has run.
     */
    public int getNotchHeight() {
        return notchHeight;
    }

    public int getSafeInsetBottom() {
        return safeInsetBottom;
    }
}
