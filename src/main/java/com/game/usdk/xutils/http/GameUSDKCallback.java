package com.game.usdk.xutils.http;

/** As GameSDKCallback, with the server's data on an error too. */
public interface GameUSDKCallback {
    void onSuccess(String data, String msg);

    /**
     * data carries the server's payload beside the error code and message.
     */
    void onError(int code, String msg, String data);

    void onNetError(String err);
}
