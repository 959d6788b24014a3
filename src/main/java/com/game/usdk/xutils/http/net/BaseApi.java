/*
 * Base class for API clients built on the NetworkUtils singleton. Each request carries a platform
 * header and an agent header set in the constructor. The instance itself is the NetworkCallback,
 * so responses come back to onSuccess and onFailure. These dismiss the stored dialog and read the
 * JSON body's code, msg and data fields to call the stored SDKNetworkCallback. mCallBack and
 * mDialog are single fields that each get or post taking them overwrites, so if requests overlap,
 * responses go to the callback stored most recently.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApi implements NetworkCallback {

    private static final String PLATFORM = "platform";
    private static final String AGENT = "agent";
    private static final String VERSION_NAME = "versionName";
    private static final String VERSION_CODE = "versionCode";

    /**
     * Only a response "code" equal to this value reaches mCallBack.onSuccess.
     */
    private static final int SUCCESS = 1;

    private Map<String, String> mHeader = new HashMap<String, String>();

    protected SDKNetworkCallback mCallBack;

    /**
     * The agent header is the device model string, a "/" and the Android release string.
     */
    public BaseApi(Context context) {
        mHeader.put(PLATFORM, "android");
        mHeader.put(AGENT, android.os.Build.MODEL + "/" + Build.VERSION.RELEASE);
    }

    protected void get(String url, SDKNetworkCallback callBack) {
        mCallBack = callBack;
        NetworkUtils.getInstance().get(url, mHeader, null, this);
    }

    /**
     * This overload and the others without a callback do not set mCallBack, so the response goes
     * to whichever callback an earlier call on this instance stored.
     */
    protected void get(String url, Map<String, String> param) {
        NetworkUtils.getInstance().get(url, mHeader, param, this);
    }

    protected void post(String url) {
        NetworkUtils.getInstance().post(url, mHeader, null, this);
    }

    protected void post(String url, Map<String, String> param) {
        NetworkUtils.getInstance().post(url, mHeader, param, this);
    }

    protected void post(String url, Map<String, String> param, Dialog dialog, SDKNetworkCallback callBack) {
        mDialog = dialog;
        mCallBack = callBack;
        NetworkUtils.getInstance().post(url, mHeader, param, this);
    }

    protected void post(String url, Map<String, String> param, byte[] content) {
        NetworkUtils.getInstance().post(url, mHeader, param, content, this);
    }

    private String getMessage(String data) {
        String msg = "";
        try {
            JSONObject jo = new JSONObject(data);
            msg = jo.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
    
    @Override
    public void onSuccess(String result) {
        if (mDialog != null&&mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        LoggerU.e("onSuccess: result:"+result);

        if (result == null) {
            mCallBack.onError(-1, "request error", "");
        }
        // 获取code
        int code = getServerResponseCode(result);
        try {
            // 获取data
            String data = new JSONObject(result).optString("data", "");
            // 获取msg
            String msg = getServerResponseMsg(result);

            LoggerU.i("onDealSuccess: code:"+code+" result:"+result);

            // Example: {"code":1,"msg":"ok","data":"x"} calls onSuccess(1, "ok", "x"), and
            // {"code":2,"msg":"bad"} calls onError(2, "bad", "").
            if (code == SUCCESS) {
                mCallBack.onSuccess(code, msg, data);
            } else {
                mCallBack.onError(code, msg, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the body is not a JSON object, in which case code is already -1 from
            // getServerResponseCode.
            mCallBack.onError(code, "请求异常", "返回数据格式异常");
        }
    }

    /**
     * Set only by the four-argument post, and dismissed and cleared at most once, by whichever of
     * onSuccess or onFailure runs.
     */
    private Dialog mDialog;

    @Override
    public void onFailure(String result) {
        if (mDialog != null&&mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The text is whatever NetworkUtils passes for a failed call.
        mCallBack.onNetError(result);
    }

    protected int getServerResponseCode(String json) {
        int code = -1;
        try {
            JSONObject jo = new JSONObject(json);
            code = jo.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    protected String getServerResponseMsg(String json) {
        String msg = "";
        try {
            JSONObject jo = new JSONObject(json);
            msg = jo.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Returns "" both when the body cannot be parsed and when "data" is missing, since optString
     * defaults to "".
     */
    protected String getServerResponseData(String json) {
        String data = "";
        try {
            JSONObject jo = new JSONObject(json);
            data = jo.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
