package com.elsavia.tagent;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsavia.tool.LogUtil;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.List;

/**
 * Posts the saved event lines to the event collector as JSON: the UploadParams fields and
 * "events", the lines. HttpUtils sends it, so the sdk.server setting applies. On the collector's
 * code 1 the saved file is dropped and the result listener told how many lines went.
 */
class Uploader {
    /** What the uploader works for. */
    interface Callback {
    }

    interface ResultListener {
        void reportUploadResult(int size);
    }

    ResultListener resultListener;
    String uploadSetting;
    Context context;
    volatile boolean uploading = false;
    private TagentModel fileModel;

    Uploader(AgentProxy agentProxy) {
    }

    void setCallback(Callback callback) {
    }

    void setFileModel(TagentModel fileModel) {
        this.fileModel = fileModel;
    }

    JSONObject buildPayload(List<String> lines) {
        JSONObject payload = UploadParams.get();
        payload.put("events", lines);
        return payload;
    }

    /** Blocking: runs on the agent's worker thread. */
    void send(JSONObject payload) {
        // Blocking; HttpUtils hands back an envelope even on failure, so this parse sees JSON.
        JSONObject envelope = JSON.parseObject(HttpUtils.postJson(uploadSetting, payload.toJSONString()));
        LogUtil.logWithTag("Uploader", "upload result: " + envelope);
        // A transport failure or a non-2xx keeps the file for the next attempt.
        if (!envelope.getBooleanValue("succ")) {
            return;
        }
        // result is the collector's body as a string, so it is parsed a second time.
        JSONObject reply = JSON.parseObject(envelope.getString("result"));
        // Only code 1 drops the file; any other reply leaves the lines for the next upload.
        if (reply != null && reply.getIntValue("code") == 1) {
            fileModel.deleteFile();
            if (resultListener != null) {
                // The reported size is that of the lines sent in this payload.
                resultListener.reportUploadResult(payload.getJSONArray("events").size());
            }
        }
    }
}
