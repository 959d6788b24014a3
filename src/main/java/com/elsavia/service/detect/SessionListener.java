package com.elsavia.service.detect;

/**
 * Receives what ForegroundDetector collects.
 */
public interface SessionListener {
    /**
     * @param foregroundTime the session's total foreground time, ms
     * @param startTime      when collection began, ms since the epoch
     * @param log            "activity:ms:created|" per resumed slice
     */
    void onSessionEnd(long foregroundTime, long startTime, String log);

    /**
     * Passes PhoneStateHelper's result on; uniqueId ties it to the request that asked for it.
     */
    void onPhoneState(long uniqueId, boolean stillWorking, boolean callByUser);
}
