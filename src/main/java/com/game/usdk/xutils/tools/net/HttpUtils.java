/*
 * Sends blocking requests over one shared OkHttp client and turns every outcome into a JSON
 * envelope string instead of throwing. get adds its parameters to the query, post sends them as a
 * form, and postJson sends a raw JSON body. Each one first passes its URL through serverUrl, so
 * the sdk.server system property can redirect it. execute reads the body before checking the
 * status, and any exception, including a timeout, becomes a failure envelope.
 */
package com.game.usdk.xutils.tools.net;

import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for SDKTask. Each returns the envelope that HttpTask reads as LogResp:
 * {"succ":true,"result":body} when the server answered with a 2xx, else
 * {"succ":false,"error":text}.
 */
public class HttpUtils {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /** Setting: when set (for example http://127.0.0.1:41234), every request goes to that server. */
    public static final String SERVER_PROPERTY = "sdk.server";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves all calls, so connections are pooled. It allows 30 seconds each for
     * connect, read and write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The URL to send to: under the sdk.server setting, its scheme, host and port with the URL's
     * own path and query; unset, the URL as it is.
     */
    public static String serverUrl(String url) {
        // Read on every call, so setting or clearing the property takes effect at the next
        // request.
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty setting, or one that does not parse as a URL, leaves URLs unchanged.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl parsed = HttpUrl.parse(url);
        if (target == null || parsed == null) {
            return url;
        }
        // Only scheme, host and port are replaced. For example, an https URL with path /a?b=1,
        // under an http setting on port 41234, keeps /a?b=1 and takes the setting's scheme, host
        // and port.
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public static String get(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(serverUrl(url));
        // A bad URL is reported as a failure envelope without any network call. The error shows
        // the URL as given, not the redirected one.
        if (parsed == null) {
            return failure("bad url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).get());
    }

    public static String post(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value leaves out its whole pair, so that key is not sent at all.
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        return send(url, form.build());
    }

    public static String postJson(String url, String body) {
        // The body is encoded as UTF-8, following the charset in the media type.
        return send(url, RequestBody.create(JSON_TYPE, body));
    }

    private static String send(String url, RequestBody body) {
        HttpUrl parsed = HttpUrl.parse(serverUrl(url));
        if (parsed == null) {
            return failure("bad url: " + url);
        }
        return execute(new Request.Builder().url(parsed).post(body));
    }

    private static String execute(Request.Builder request) {
        // try-with-resources closes the response on every path, including the failure returns
        // inside.
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            // For a non-2xx reply the body already read is dropped and only the code is kept, for
            // example "HTTP 404".
            if (!response.isSuccessful()) {
                return failure("HTTP " + response.code());
            }
            JSONObject envelope = new JSONObject();
            envelope.put("succ", true);
            envelope.put("result", body);
            return envelope.toJSONString();
        } catch (Exception e) {
            LoggerU.e("HttpUtils: " + e);
            // getMessage can be null; String.valueOf turns that into the text "null", so the
            // envelope always carries an error string.
            return failure(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Built with fastjson so the error text is escaped. failure("HTTP 500") gives an object with
     * succ false and error "HTTP 500".
     */
    private static String failure(String error) {
        JSONObject envelope = new JSONObject();
        envelope.put("succ", false);
        envelope.put("error", error);
        return envelope.toJSONString();
    }
}
