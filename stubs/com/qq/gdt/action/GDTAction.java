/*
 * Stand-in for GDT's (Tencent ads) action SDK class com.qq.gdt.action.GDTAction (not rebuilt
 * here): the members GDTReporter calls. Each call logs one "GDTAction" line (standin.SdkCall).
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import standin.SdkCall;

public class GDTAction {
    static final String SDK = "GDTAction";

    public static void init(Context context, String id, String key) {
        SdkCall.log(SDK, "init", id, key);
    }

    public static void logAction(String action) {
        SdkCall.log(SDK, "logAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        SdkCall.log(SDK, "logAction", action, params);
    }

    public static void setUserUniqueId(String id) {
        SdkCall.log(SDK, "setUserUniqueId", id);
    }
}
