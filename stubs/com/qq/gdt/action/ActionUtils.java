/*
 * Stand-in for GDT's (Tencent ads) com.qq.gdt.action.ActionUtils (not rebuilt here): the members
 * GDTReporter calls, each logging one "GDTAction" line (standin.SdkCall).
 */
package com.qq.gdt.action;

import standin.SdkCall;

public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        SdkCall.log(GDTAction.SDK, "onRegister", method, success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean success) {
        SdkCall.log(GDTAction.SDK, "onPurchase", type, name, id, num, channel, currency, value, success);
    }
}
