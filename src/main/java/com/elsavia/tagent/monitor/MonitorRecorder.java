package com.elsavia.tagent.monitor;

import android.content.Context;

import com.elsavia.tool.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;

/**
 * Debug builds' monitor files under files/tagent_monitor: counts (one number a file) and logs
 * (a line appended per write).
 */
public final class MonitorRecorder {
    private static File dir;

    /**
     * Must run first: until then counts read 0 and writes do nothing.
     */
    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    /** Events in the cache when the last upload succeeded. */
    public static int getEventCount() {
        return readCount("on_event.log");
    }

    /** Event lines saved to the file since the last upload. */
    public static int getSaveCount() {
        return readCount("save_file.log");
    }

    /** Event lines read back for upload since the last upload. */
    public static int getFetchCount() {
        return readCount("get_file.log");
    }

    public static void writeCount(String name, int count) {
        // Overwrites the file, which holds one number.
        write(name, String.valueOf(count), false);
    }

    public static void writeLog(String name, String line) {
        // Appends one line per call.
        write(name, line + "\n", true);
    }

    private static int readCount(String name) {
        if (dir == null) {
            return 0;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(new File(dir, name)))) {
            // A missing, empty or non-numeric file reads as 0.
            return Integer.parseInt(in.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void write(String name, String text, boolean append) {
        if (dir == null) {
            return;
        }
        // A failed write is only logged; the caller is not told.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.logWithTag("MonitorRecorder", "write " + name + " failed: " + e);
        }
    }
}
