/*
 * Stand-in for PDD PAP's com.xunmeng.pap.action.PAPActionHelper (not rebuilt here): the members
 * PDDReporter calls, each logging one "PAPAction" line (standin.SdkCall).
 */
package com.xunmeng.pap.action;

import standin.SdkCall;

public class PAPActionHelper {
    public static void onEventRegister(int type, boolean success) {
        SdkCall.log(PAPAction.SDK, "onEventRegister", type, success);
    }

    public static void onEventOrderWay(int way, int amount, boolean success) {
        SdkCall.log(PAPAction.SDK, "onEventOrderWay", way, amount, success);
    }
}
