package com.game.usdk.xutils.http;

/** Hears the raw text that a request gave back. */
public interface Callback {
    /**
     * resp is the text as received, unparsed.
     */
    void callback(String resp);
}
