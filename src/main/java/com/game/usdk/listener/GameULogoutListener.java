package com.game.usdk.listener;

/** The answer to a USDK logout; the game's switch-account listener has the same form. */
public interface GameULogoutListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
