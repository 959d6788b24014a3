/*
 * Finds a process's name in one of two ways: by matching this process's pid in the
 * ActivityManager's list of running processes, or by reading a process's command line file under
 * /proc.
 */
package com.gamesdk.baselibs.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public class AppUtil {
    /** This process's name as the ActivityManager lists it, "" when it is not listed. */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** A process's name from /proc/pid/cmdline, "" when it cannot be read. */
    public static String getProcessName(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            // read returns -1 on an empty file; the loop then never runs and the name comes out
            // empty.
            int length = in.read(buffer);
            int end = 0;
            // The command line separates its arguments with zero bytes, so stopping at the first
            // zero keeps only the process name: "com.game" followed by a zero gives "com.game". A
            // name longer than 256 bytes is cut off.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
