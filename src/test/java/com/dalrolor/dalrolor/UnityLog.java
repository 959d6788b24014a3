package com.dalrolor.dalrolor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What reached the game: the "Object.Method(text)" lines that the Unity stand-in logs. */
public final class UnityLog {
    private UnityLog() {
    }

    public static List<String> messages() {
        // Runs the main looper's pending tasks first, so messages posted to the game are logged
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        // Only the "UnityPlayer" tag is read, in the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
