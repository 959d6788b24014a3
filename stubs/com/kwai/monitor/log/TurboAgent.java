/*
 * Stand-in for Kwai's attribution SDK class com.kwai.monitor.log.TurboAgent (not rebuilt here):
 * the members KSReporter calls. Each call logs one "TurboAgent" line (standin.SdkCall).
 */
package com.kwai.monitor.log;

import android.app.Activity;

import standin.SdkCall;

/**
 * Each method only logs through SdkCall and sends nothing to Kwai as the real SDK does; the page
 * hooks log just the activity's simple class name.
 */
public class TurboAgent {
    private static final String SDK = "TurboAgent";

    public static void init(TurboConfig turboConfig) {
        SdkCall.log(SDK, "init", turboConfig);
    }

    public static void onAppActive() {
        SdkCall.log(SDK, "onAppActive");
    }

    public static void onRegister() {
        SdkCall.log(SDK, "onRegister");
    }

    public static void onPay(int money) {
        SdkCall.log(SDK, "onPay", money);
    }

    public static void onGameCreateRole(String role) {
        SdkCall.log(SDK, "onGameCreateRole", role);
    }

    public static void onGameUpgradeRole(int level) {
        SdkCall.log(SDK, "onGameUpgradeRole", level);
    }

    public static void onPageResume(Activity activity) {
        SdkCall.log(SDK, "onPageResume", activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        SdkCall.log(SDK, "onPagePause", activity.getClass().getSimpleName());
    }
}
