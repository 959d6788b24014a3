/*
 * Shared upload fields kept in one JSON object under the class lock. init and the setters fill it,
 * refresh stamps the run id and the time, and get hands out a copy.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.gamesdk.baselibs.utils.CommonUtils;

import java.util.LinkedHashMap;

/**
 * The fields every upload carries besides its events: app, channel, user, device, run.
 */
final class UploadParams {
    /**
     * true makes fastjson keep an ordered map, so fields stay in the order they were first put.
     */
    private static final JSONObject params = new JSONObject(true);

    static synchronized void init(Context context) {
        params.put("package", context.getPackageName());
        params.put("device_id", CommonUtils.getUnionDeviceId(context));
        params.put("model", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
    }

    static synchronized void setAppId(String appId) {
        params.put("app_id", appId);
    }

    static synchronized void setAppVersion(String appVersion) {
        params.put("app_version", appVersion);
    }

    static synchronized void setChannel(String channel) {
        params.put("channel", channel);
    }

    static synchronized void setUserId(String userId) {
        params.put("user_id", userId);
    }

    static synchronized void setSdkVersion(String sdkVersion) {
        params.put("sdk_version", sdkVersion);
    }

    /** Sets the fields that change between uploads: the run id and the upload time. */
    static synchronized void refresh() {
        // runId stays null until TagentUtils.prepare has run, so a refresh before that stores a
        // null run_id.
        params.put("run_id", TagentUtils.runId);
        params.put("time", TagentUtils.currentTime());
    }

    static synchronized JSONObject get() {
        // Copied into a new map so that later puts on the payload, such as events, leave the
        // shared fields unchanged.
        return new JSONObject(new LinkedHashMap<>(params));
    }
}
