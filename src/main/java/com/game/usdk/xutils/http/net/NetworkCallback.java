/*
 * Receives a Network call's outcome as raw text, success or failure.
 */
package com.game.usdk.xutils.http.net;

public interface NetworkCallback {
    void onSuccess(String result);

    void onFailure(String result);
}
