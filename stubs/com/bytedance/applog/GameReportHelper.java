/*
 * Stand-in for bytedance AppLog's com.bytedance.applog.GameReportHelper (not rebuilt here): the
 * members JRTTReporter calls, each logging one "AppLog" line (standin.SdkCall).
 */
package com.bytedance.applog;

import standin.SdkCall;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        SdkCall.log(AppLog.SDK, "onEventRegister", method, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean success, int amount) {
        SdkCall.log(AppLog.SDK, "onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }
}
