/*
 * Extends BaseApi with request helpers that turn a HashMap of parameters into a query string or a
 * form. getRequest URL-encodes the values and appends them to the URL after "&". postRequest shows
 * an optional loading dialog and sends the values as form fields, handing the dialog and callback
 * to BaseApi so they are dismissed and called on the response. compatiblePost URL-encodes only the
 * keys and sends without setting a callback.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;

import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKNetworkApi extends BaseApi {

    private LoggerU Logger;

    private SDKNetworkCallback mCallback;

    private Dialog dialog;
    private Context context;

    public SDKNetworkApi(Context context) {
        super(context);
    }

    /**
     * Despite the parameter name, showToast creates a loading dialog that the user cannot cancel,
     * not a toast.
     */
    public SDKNetworkApi(Context context, boolean showToast) {
        super(context);
        if (showToast) {
            dialog = LoadingBuilder.createDialog(context, "加载中...");
            dialog.setCancelable(false);
        }
    }

    /**
     * 正常Get请求
     */
    public void getRequest(String url, HashMap<String, String> params, SDKNetworkCallback callBack) {
        HashMap<String, String> paramMap = new HashMap<>();
        String strPost = "";
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> item = (Map.Entry<String, String>)it.next();
            Object value = item.getValue();
            // An entry with a null value is left out completely, key included.
            if(value != null) {
                String strValue;
                try {
                    // Values are UTF-8 URL-encoded and keys are not, so {"a":"x y"} yields
                    // "a=x+y".
                    strValue = URLEncoder.encode(value.toString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    strValue = "";
                }
                if (strPost.isEmpty()) {
                    strPost = item.getKey() + "=" + strValue;
                } else {
                    strPost = strPost + "&" + item.getKey() + "=" + strValue;
                }
                paramMap.put(item.getKey(), strValue);
            }
        }

        LoggerU.d("--get url-- "+url + "&"+strPost);

        // "&" is always added, so url is expected to carry a query already. "/api?x=1" with
        // {a:"b"} gives "/api?x=1&a=b", and empty params give "/api?x=1&". HashMap order decides
        // the order of the parameters.
        super.get(url + "&"+strPost, callBack);
    }

    /**
     * Post请求
     */
    public void postRequest(String url, HashMap<String, String> params, SDKNetworkCallback callBack) {

        mCallback = callBack;

        // The dialog is shown before the request and dismissed later in BaseApi's onSuccess or
        // onFailure.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramMap = new HashMap<>();
        String strPost = "";
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> item = (Map.Entry<String, String>)it.next();
            Object value = item.getValue();
            if(value != null) {
                String strValue;
                try {
                    // Values are not encoded here, because OkHttp's FormBody encodes form fields
                    // when it builds the body.
                    strValue = value.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    strValue = "";
                }
                if (strPost.isEmpty()) {
                    strPost = item.getKey() + "=" + strValue;
                } else {
                    strPost = strPost + "&" + item.getKey() + "=" + strValue;
                }
                paramMap.put(item.getKey(), strValue);
            }
        }

        // strPost is used only for this log line; the request is sent from paramMap.
        LoggerU.d("--Request url-- "+url + "&" + strPost);

        // Passing the dialog and callback to BaseApi's four-argument post is what lets the
        // response dismiss the dialog and reach callBack.
        super.post(url, paramMap, dialog, callBack);
    }

    /**
     * 兼容旧的请求方式
     */
    public void compatiblePost(String url, HashMap<String, Object> params) {

        HashMap<String, String> paramMap = new HashMap<>();
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Object> item = (Map.Entry<String, Object>)it.next();
            Object value = item.getValue();
            if(value != null) {
                try {
                    // Only the key is URL-encoded here; the value is sent as its toString().
                    paramMap.put(URLEncoder.encode(item.getKey(), "UTF-8"), value.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // No callback is set, so the response goes to whatever callback an earlier call on this
        // instance stored in BaseApi.
        super.post(url, paramMap);
    }
}
