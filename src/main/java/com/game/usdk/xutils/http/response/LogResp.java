package com.game.usdk.xutils.http.response;

/**
 * The envelope that HttpUtils wraps each request in: whether it went through, the server's body
 * as result, and the error text when it did not.
 */
public class LogResp {
    public boolean succ;
    public String result;
    /**
     * Set only when succ is false.
     */
    public String error;

    public boolean isSucc() {
        return succ;
    }
}
