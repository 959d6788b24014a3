package com.elsavia.tagent;

import android.content.Context;

import java.util.UUID;

final class TagentUtils {
    /** Id of this run of the app, made by the first prepare. */
    static String runId;

    /** Seconds since the epoch, as the "stm" field of the saved lines. */
    static String currentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Synchronized so concurrent first calls agree on one id; later calls keep it.
     */
    static synchronized void prepare(Context context) {
        if (runId == null) {
            runId = UUID.randomUUID().toString();
        }
    }

    static String getRunId(Context context) {
        // Empty until prepare has run.
        return runId == null ? "" : runId;
    }
}
