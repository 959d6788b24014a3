package com.game.usdk.xutils.http.net;

/** The server's code, message and data, parsed by BaseApi. */
public interface SDKNetworkCallback {
    void onSuccess(int code, String msg, String data);

    /**
     * code, msg and data as on success, for a server that answered with an error.
     */
    void onError(int code, String msg, String data);

    void onNetError(String msg);
}
