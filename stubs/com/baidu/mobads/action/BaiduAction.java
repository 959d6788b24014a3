/*
 * Stand-in for Baidu's ad-action SDK class com.baidu.mobads.action.BaiduAction (not rebuilt here):
 * the members BaiduReporter calls. Each call logs one "BaiduAction" line (standin.SdkCall).
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;

import standin.SdkCall;

/**
 * Every method here only logs its name and arguments through SdkCall; nothing is initialized or
 * reported to Baidu as the real SDK does.
 */
public class BaiduAction {
    private static final String SDK = "BaiduAction";

    public static void setPrintLog(boolean print) {
        SdkCall.log(SDK, "setPrintLog", print);
    }

    public static void init(Context context, long id, String key) {
        SdkCall.log(SDK, "init", id, key);
    }

    public static void setPrivacyStatus(int status) {
        SdkCall.log(SDK, "setPrivacyStatus", status);
    }

    public static void logAction(String action) {
        SdkCall.log(SDK, "logAction", action);
    }

    public static void logAction(String action, JSONObject params) {
        SdkCall.log(SDK, "logAction", action, params);
    }

    public static void setOaid(String id) {
        SdkCall.log(SDK, "setOaid", id);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCall.log(SDK, "onRequestPermissionsResult", requestCode, Arrays.toString(permissions),
                Arrays.toString(grantResults));
    }
}
