/*
 * Stand-in for GDT's (Tencent ads) action SDK class com.qq.gdt.action.GDTAction (not rebuilt
 * here): the members GDTReporter calls. Each call logs one "GDTAction" line (standin.SdkCall), and
 * the state the reporter sets is kept.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import standin.SdkCall;

public class GDTAction {
    static final String SDK = "GDTAction";
    public static boolean initDone;
    public static String appId;
    public static String appKey;
    public static String userUniqueId;

    public static void init(Context context, String id, String key) {
        initDone = true;
        appId = id;
        appKey = key;
        SdkCall.log(SDK, "init", id, key);
    }

    public static void logAction(String action) {
        SdkCall.log(SDK, "logAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        SdkCall.log(SDK, "logAction", action, params);
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
        SdkCall.log(SDK, "setUserUniqueId", id);
    }
}
