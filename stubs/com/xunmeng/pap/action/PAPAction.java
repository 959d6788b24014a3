/*
 * Stand-in for PDD's ad-action SDK class com.xunmeng.pap.action.PAPAction (not rebuilt here): the
 * member PDDReporter calls. The call logs one "PAPAction" line (standin.SdkCall).
 */
package com.xunmeng.pap.action;

import android.content.Context;

import standin.SdkCall;

public class PAPAction {
    static final String SDK = "PAPAction";

    public static void init(Context context, String id, String key, boolean debugMode) {
        SdkCall.log(SDK, "init", id, key, debugMode);
    }
}
