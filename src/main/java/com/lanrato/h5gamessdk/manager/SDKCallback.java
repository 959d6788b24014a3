package com.lanrato.h5gamessdk.manager;

/** The answer of one SDK request to the screen that made it: the server's data, or a failure. */
public interface SDKCallback {
    /**
     * The form of info depends on the request: the reply's data, or checkAccount's whole reply.
     * onFailure carries no reason.
     */
    void onFinished(String info);

    void onFailure();
}
