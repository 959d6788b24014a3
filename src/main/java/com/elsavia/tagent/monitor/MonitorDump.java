package com.elsavia.tagent.monitor;

import com.elsavia.tool.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Debug builds' record of what was saved and read back, added to MonitorRecorder's counts.
 */
public final class MonitorDump {
    public static void dumpSaved(HashMap<String, Integer> events) {
        // Read, add and rewrite, with no lock between the steps.
        MonitorRecorder.writeCount("save_file.log", MonitorRecorder.getSaveCount() + events.size());
        LogUtil.logWithTag("MonitorDump", "saved " + events);
    }

    public static void dumpUploaded(List<String> lines) {
        // Same read-add-rewrite as dumpSaved, on the fetch count.
        MonitorRecorder.writeCount("get_file.log", MonitorRecorder.getFetchCount() + lines.size());
        LogUtil.logWithTag("MonitorDump", "uploading " + lines);
    }
}
