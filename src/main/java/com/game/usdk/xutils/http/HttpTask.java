/*
 * Runs GET and POST requests through SDKTask, with an optional loading dialog that every task
 * started from this HttpTask shares. For form requests it unwraps two JSON layers. The raw
 * response is read as a LogResp envelope, and when that reports success its result string is read
 * as a NormalResp. Code 1 goes to onSuccess with the "data" field and msg, any other code goes to
 * onError, and a parse failure or a failed envelope goes to onNetError with the envelope's error.
 * postJson skips all this and gives the raw response string to the caller's Callback.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.http.response.NormalResp;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class HttpTask<T> {

    /**
     * Only this value of the inner "code" counts as success; every other value, including a
     * missing code, takes the onError path.
     */
    public final static int RET_OK = 1;

    /**
     * Built once per HttpTask and handed to each SDKTask it starts, which shows it before the
     * request and dismisses it afterwards.
     */
    private Dialog dialog;
    private Context context;

    /**
     * Shows a loading dialog that the user cannot cancel.
     */
    public HttpTask(Context context) {
        this(context, true, false);
    }

    public HttpTask(Context context, boolean cancelable) {
        this(context, true, cancelable);
    }

    /**
     * 是否显示加载中
     *
     * @param showLoading 是否创建加载框
     */
    public HttpTask(Context context, boolean showLoading, boolean cancelable) {
        // Only the application context is kept, but the dialog is built from the context that was
        // passed in.
        this.context = context.getApplicationContext();
        if (showLoading) {
            dialog = LoadingBuilder.createDialog(context, "加载中...");
            dialog.setCancelable(cancelable);
        }
    }

    public void get(String url, HashMap<String, String> map, final GameSDKCallback callback) {
        request(HttpUtils.METHOD_GET, url, map, callback);
    }

    public void post(String url, HashMap<String, String> map, final GameSDKCallback callback) {
        request(HttpUtils.METHOD_POST, url, map, callback);
    }

    public void post(String url, HashMap<String, String> map, final GameUSDKCallback callback) {
        request(HttpUtils.METHOD_POST, url, map, callback);
    }

    /**
     * No envelope parsing happens here; the callback gets the response string exactly as SDKTask
     * returns it.
     */
    public void postJson(String url, String postBody, final Callback callback) {
        requestJson(HttpUtils.METHOD_POST, url, postBody, callback);
    }

    private void requestJson(String method, String url, String postBody, final Callback callback) {
        SDKTask task = new SDKTask(method, url, postBody, callback, dialog);
        task.asyncExecute();
    }

    /**
     * Example: a success envelope whose result is {"code":1,"msg":"ok","data":{"id":5}} leads to
     * onSuccess("{\"id\":5}", "ok"). The same result with "code":0 leads to onError(0, msg).
     */
    private void request(String method, String url, HashMap<String, String> map, final GameSDKCallback callback) {
        SDKTask task = new SDKTask(method, url, map, new Callback() {
            @Override
            public void callback(String resp) {
                LoggerU.d("httpTask -> request() => resp:" + resp);
                LogResp logResp = JSON.parseObject(resp, LogResp.class);
                if (logResp.isSucc()) {
                    try {

                        LoggerU.d("logResp=>" + logResp.result);

                        NormalResp normalResp = JSON.parseObject(logResp.result, NormalResp.class);
                        if (normalResp.getCode() == RET_OK) {
                            String result = JSONObject.parseObject(logResp.result).getString("data");
                            callback.onSuccess(result, normalResp.getMsg());
                        } else {
                            String result = JSONObject.parseObject(logResp.result).getString("data");
                            callback.onError(normalResp.getCode(), normalResp.getMsg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onNetError(logResp.error);
                    }
                } else {//网络请求失败
                    callback.onNetError(logResp.error);
                }
            }
        }, dialog);
        task.asyncExecute();
    }

    /**
     * Follows the same flow as the GameSDKCallback overload, except that onError also receives the
     * "data" field, so the caller can see an error payload.
     */
    private void request(String method, String url, HashMap<String, String> map, final GameUSDKCallback callback) {
        SDKTask task = new SDKTask(method, url, map, new Callback() {
            @Override
            public void callback(String resp) {
                LoggerU.d("httpTask -> request() => resp:" + resp);
                LogResp logResp = JSON.parseObject(resp, LogResp.class);
                if (logResp.isSucc()) {
                    try {

                        LoggerU.d("logResp=>" + logResp.result);

                        NormalResp normalResp = JSON.parseObject(logResp.result, NormalResp.class);
                        if (normalResp.getCode() == RET_OK) {
                            String result = JSONObject.parseObject(logResp.result).getString("data");
                            callback.onSuccess(result, normalResp.getMsg());
                        } else {
                            String result = JSONObject.parseObject(logResp.result).getString("data");
                            callback.onError(normalResp.getCode(), normalResp.getMsg(), result);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onNetError(logResp.error);
                    }
                } else {//网络请求失败
                    callback.onNetError(logResp.error);
                }
            }
        }, dialog);
        task.asyncExecute();
    }
}
