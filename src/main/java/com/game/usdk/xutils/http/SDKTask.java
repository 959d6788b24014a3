/*
 * Performs one HTTP call for HttpTask through the SDKAsyncTask hooks. onPreExecute shows the
 * loading dialog if there is one. doInBackground picks a GET, a JSON-body POST or a form POST
 * through HttpUtils. onPostExecute dismisses the dialog and passes the raw result string to the
 * Callback, and onCancelled also dismisses the dialog.
 */
package com.game.usdk.xutils.http;

import android.app.Dialog;
import android.util.Log;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.util.HashMap;

public class SDKTask extends SDKAsyncTask {

    private static final String LOG_TAG = "SDKTask";

    private Dialog dialog;
    private String url;
    private Callback callback;
    private HashMap<String, String> params;
    private String postBody;
    private String method;

    /**
     * With this constructor a non-null postBody makes doInBackground send the body as JSON, unless
     * the method is GET.
     */
    public SDKTask(String method, String url, String postBody, Callback callback, Dialog dialog) {
        this.url = url;
        this.postBody = postBody;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    public SDKTask(String method, String url, HashMap<String, String> params, Callback callback, Dialog dialog) {
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(LOG_TAG, "onPreExecute");
        try {
            if (dialog != null) {
                // One dialog can be shared by several tasks from the same HttpTask, so if it is
                // already showing it is dismissed first and then shown again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d(LOG_TAG, "onCancelled");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(LOG_TAG, "onPostExecute");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The field is cleared so this task will not touch the dialog again; the HttpTask that
            // created it still holds it for later tasks.
            dialog = null;
        }
        LoggerU.d("post方式请求，resp ---> " + result);
        callback.callback(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        Log.d(LOG_TAG, "doInBackground");
        String result;
        // GET is checked first, so a GET ignores any postBody. Otherwise postBody decides between
        // JSON and form, so a POST with a null postBody is sent as a form built from params.
        if (HttpUtils.METHOD_GET.equals(method)) {//get请求
            result = HttpUtils.get(url, this.params);
        } else if (postBody != null) {//post方式请求,带上postbody
            result = HttpUtils.postJson(url, postBody);
        } else {//post方式请求,普通请求
            LoggerU.d("post方式请求，resp ---> doInBackground ");
            result = HttpUtils.post(url, this.params);
        }
        return result;
    }
}
