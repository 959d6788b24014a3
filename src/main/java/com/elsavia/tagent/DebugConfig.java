package com.elsavia.tagent;

/**
 * Debug switch of the agent: extra logs and the monitor counters.
 */
public final class DebugConfig {
    /**
     * Volatile, so a switch made on any thread is seen by LogUtil's next check.
     */
    public static volatile boolean enabled = false;
}
