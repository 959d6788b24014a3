/*
 * Wraps one OkHttpClient in a lazily created singleton. It builds GET, POST, PUT and DELETE
 * requests, with parameters in the query string, in a form body or in a multipart body, and adds
 * the caller's headers. Each URL is passed through HttpUtils.serverUrl before use. Calls are
 * queued on OkHttp, and the outcome is posted to a Handler created in the constructor, so every
 * NetworkCallback runs on the looper of the thread that first called getInstance. The response
 * body is read as a string whatever the HTTP status, so only I/O failures reach onFailure.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;

import com.game.usdk.xutils.tools.net.HttpUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkUtils implements Network {

    private static final String TAG = NetworkUtils.class.getSimpleName();
    private static final int DEFAULT_TIMEOUT = 30;
    private static NetworkUtils mNetworkUtils;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first created the singleton, and that thread must have a Looper.
     */
    private Handler mHandler;
    private OkHttpClient mOkHttpClient;
    /**
     * Measured in seconds and applied to the connect, read and write timeouts alike.
     */
    private int mTimeOut = DEFAULT_TIMEOUT;

    private Dialog dialog;

    private NetworkUtils(){
        this.mHandler = new Handler();
        this.setTimeOut(mTimeOut);
    }

    public final static NetworkUtils getInstance() {
        if (mNetworkUtils == null) {
            mNetworkUtils = new NetworkUtils();
        }
        return mNetworkUtils;
    }

    /**
     *  设置网络请求超时时间
     */
    public void setTimeOut(int times) {
        this.mTimeOut = times;
        // Builds a completely new client, so the new timeouts apply only to calls made afterwards;
        // calls already queued keep the old client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(mTimeOut, TimeUnit.SECONDS);
        builder.readTimeout(mTimeOut, TimeUnit.SECONDS);
        builder.writeTimeout(mTimeOut, TimeUnit.SECONDS);
        this.mOkHttpClient = builder.build();
    }

    /**
     *  get请求
     */
    public void get(String url, NetworkCallback callback) {
        get(url, null, null, callback);
    }

    /**
     *  get请求
     */
    public void get(String url, Map<String, String> param, NetworkCallback callback) {
        get(url, null, param, callback);
    }

    /**
     *  get请求
     */
    @Override
    public void get(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback) {
        // A null param leaves the URL unchanged.
        url = getUrlWithParams(url, param);
        Request request = getBuilderWithUrlAndHeader(url, headers).build();
        sendRequest(request, callback);
    }

    /**
     *  Post请求
     */
    public void post(String url, Map<String, String> param, NetworkCallback callback) {
        post(url, null, param, callback);
    }

    /**
     *  Post请求,带文件数据
     */
    public void post(String url, Map<String, String> headers, Map<String, String> param, byte[] fileBytes, NetworkCallback callback) {
        // The file part is named from the current time in milliseconds plus ".png", so two uploads
        // in the same millisecond get the same name.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), fileBytes);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody requestBody = null;
        // Unlike getFormBody, this loop reads param directly, so param must not be null here.
        for (Iterator iterator = param.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> item = (Map.Entry<String, String>)iterator.next();
            builder.addFormDataPart(item.getKey(), item.getValue());
        }
        // The image goes into the part "pic", after all the text fields.
        requestBody = builder.addFormDataPart("pic", fileName, fileBody).build();
        Request request = getBuilderWithUrlAndHeader(url, headers).post(requestBody).build();
        sendRequest(request, callback);
    }

    /**
     *  Post请求
     */
    @Override
    public void post(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback) {
        // A null or empty param still produces an empty form body, so the POST always has a body.
        RequestBody body = getFormBody(param);
        Request request = getBuilderWithUrlAndHeader(url, headers).post(body).build();
        sendRequest(request, callback);
    }

    /**
     *  Put请求
     */
    public void put(String url, Map<String, String> param, NetworkCallback callback) {
        put(url, null, param, callback);
    }

    /**
     *  Put请求
     */
    @Override
    public void put(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback) {
        RequestBody body = getFormBody(param);
        Request request = getBuilderWithUrlAndHeader(url, headers).put(body).build();
        sendRequest(request, callback);
    }

    /**
     *  delete请求
     */
    public void delete(String url, Map<String, String> param, NetworkCallback callback) {
        delete(url, null, param, callback);
    }

    /**
     *  delete请求
     */
    @Override
    public void delete(String url, Map<String, String> headers, Map<String, String> param, NetworkCallback callback) {
        // DELETE is sent with a form body, built in the same way as for POST and PUT.
        RequestBody body = getFormBody(param);
        Request request = getBuilderWithUrlAndHeader(url, headers).delete(body).build();
        sendRequest(request, callback);
    }

    private Request.Builder getBuilderWithUrlAndHeader(String url, Map<String, String> headers) {
        // The callers' headers, BaseApi's platform and agent among them, go with the request.
        Request.Builder builder = new Request.Builder();
        // The request uses the URL that HttpUtils.serverUrl returns, not the raw url argument.
        builder.url(HttpUtils.serverUrl(url));
        addHeaders(builder, headers);
        return builder;
    }

    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        // A null or empty map adds no headers.
        if (headers == null || headers.size() <= 0) {
            return;
        }
        for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> item = (Map.Entry<String, String>)it.next();
            builder.addHeader(item.getKey(), item.getValue());
        }
    }

    private RequestBody getFormBody(Map<String, String> param) {
        FormBody.Builder builder = new FormBody.Builder();
        if (param != null && param.size() > 0) {
            for (Iterator it = param.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, String> item = (Map.Entry<String, String>)it.next();
                builder.add(item.getKey(), item.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 为请求URL添加请求参数
     *
     * @param url   请求URL
     * @param param 请参数集合
     */
    private String getUrlWithParams(String url, Map<String, String> param) {

        // Example: "/a?x=1" with {k:"v w"} becomes "/a?x=1&k=v%20w", because appendQueryParameter
        // encodes each key and value.
        if (param == null) { // 没有请求参数,直接返回URL
            return url;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        if (param != null) {
            Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            } // end of while
        }

        return builder.toString();
    }

    private void sendRequest(Request request, final NetworkCallback callback) {

        // OkHttp runs the callback on one of its own threads, which is why both outcomes are
        // passed through mHandler.
        Call call = this.mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException detail is only printed; the caller always receives the
                        // fixed text "net error".
                        callback.onFailure("net error");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before the post to mHandler, for every status code, so an
                // error status with a body still reaches onSuccess.
                final String result = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
