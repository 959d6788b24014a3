/*
 * Stand-in for bytedance's attribution SDK class com.bytedance.applog.AppLog (not rebuilt here):
 * the members JRTTReporter calls. Each call logs one "AppLog" line (standin.SdkCall).
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import standin.SdkCall;

public class AppLog {
    static final String SDK = "AppLog";

    public static void init(Context context, InitConfig initConfig) {
        SdkCall.log(SDK, "init", initConfig);
    }

    public static void onEventV3(String event, JSONObject params) {
        SdkCall.log(SDK, "onEventV3", event, params);
    }

    public static void onResume(Context context) {
        SdkCall.log(SDK, "onResume");
    }

    public static void onPause(Context context) {
        SdkCall.log(SDK, "onPause");
    }

    public static void setUserUniqueID(String id) {
        SdkCall.log(SDK, "setUserUniqueID", id);
    }
}
