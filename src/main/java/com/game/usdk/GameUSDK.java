package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.game.usdk.listener.GameULogoutListener;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

/**
 * The USDK's face over the h5 SDK's session: its context, its logout, and the listener that tells
 * the game its account was switched (the shell sets it at start).
 */
public class GameUSDK {
    /**
     * Eager singleton, built when the class loads.
     */
    private static final GameUSDK instance = new GameUSDK();

    private GameULogoutListener switchAccountListener;

    public static GameUSDK getInstance() {
        return instance;
    }

    public Context getContext() {
        return SDKAppManager.getInstance().getContext();
    }

    public void logout(Context context, final GameULogoutListener listener) {
        // context must be an Activity; any other Context throws ClassCastException here.
        new SQGamesSDKImpl().sdkLogout((Activity) context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int resultCode, Bundle bundle) {
                // listener is called with no null check, so it must be given.
                listener.logoutSuccess();
            }

            @Override
            public void onFailure(int resultCode, String errorInfo) {
                listener.logoutFail(resultCode, errorInfo);
            }
        });
    }

    public GameULogoutListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(GameULogoutListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }
}
