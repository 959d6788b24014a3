package com.game.usdk.xutils.http.response;

/** The server's {"code","msg","data"} reply, its code and message. */
public class NormalResp {
    /**
     * Only code and message are kept; the reply's data is not.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
