package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.floatview.FloatingService;
import com.lanrato.h5gamessdk.floatview.eventbus.BindingConsumer;
import com.lanrato.h5gamessdk.floatview.eventbus.Messenger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.HashMap;

import wendu.dsbridge.DWebView;

/**
 * The SDK as the game's shell drives it. Every instance works on the same SDK session; results
 * go to the callbacks that the shell registered in CallbackManager under the ids below.
 */
public class SQGamesSDKImpl implements IGameSDK {
    public static final int CALLBACK_ID_INIT = 1;
    public static final int CALLBACK_ID_LOGIN = 2;
    public static final int CALLBACK_ID_LOGOUT = 6;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_CANCEL = -2;

    private static BaseGameSDKCallback callback(int id) {
        return CallbackManager.getInstance().getCallback(id);
    }

    private static IDataReporter reporter() {
        return SDKAppManager.getInstance().getReporter();
    }

    /** Asks the SDK server for the game's package info; the init callback hears the answer. */
    public void init(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(SDKAppManager.getInstance().getGameId()));
        new HttpTask(activity, false, false).post(Constant.INIT_URL, params, new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                callback(CALLBACK_ID_INIT).onSuccess(CODE_SUCCESS, bundle);
            }

            @Override
            public void onError(int code, String msg) {
                callback(CALLBACK_ID_INIT).onFailure(code, msg);
            }

            @Override
            public void onNetError(String err) {
                callback(CALLBACK_ID_INIT).onFailure(CODE_FAIL, err);
            }
        });
    }

    /** Opens the login screens; the login callback hears the user, or the cancel. */
    public void login(Activity activity) {
        activity.startActivity(new Intent(activity, SDKLoginActivity.class));
    }

    public void sdkLogout(Activity activity, BaseGameSDKCallback callback) {
        Logger.i("sdkLogout " + UserInformation.getInstance().getmUser().getLogin_account());
        UserInformation.getInstance().logout();
        FloatViewManager.getInstance().destroyFloatView();
        callback.onSuccess(CODE_SUCCESS, new Bundle());
    }

    @Override
    public void onCreate(final Activity activity) {
        SDKAppManager.getInstance().setActivity(activity);
        // The windowed game (FloatingService) gives its view back through this message.
        Messenger.getDefault().register(activity, FloatingService.MSG_TOKEN_RESET_GAME_WINDOW, String.class,
                new BindingConsumer<String>() {
                    @Override
                    public void call(String msg) {
                        View gameView = FloatingService.gameView;
                        if (gameView != null && gameView.getParent() == null) {
                            ((ViewGroup) activity.getWindow().getDecorView()).addView(gameView, 0);
                        }
                    }
                });
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
        if (reporter() != null) {
            reporter().onPause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        FloatViewManager.getInstance().showFloatView(activity);
        if (reporter() != null) {
            reporter().onResume();
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().destroyFloatView();
        Messenger.getDefault().unregister(activity);
        if (reporter() != null) {
            reporter().onExitApp();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DWebView.onPhotoResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (reporter() != null) {
            reporter().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
