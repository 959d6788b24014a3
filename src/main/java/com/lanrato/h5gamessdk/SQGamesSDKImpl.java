/*
 * Carries out the game's SDK calls and forwards the host activity's lifecycle. Server calls go
 * through HttpTask, and each answer, success or failure, goes to the callback that CallbackManager
 * holds for that call's id. Pay is a chain: create the order, show its pay page in a web dialog,
 * and when the dialog closes ask the server for the order's state. Pay and role reports take the
 * uid, and pay also the token, from the user in UserInformation, and the data reporter is checked
 * for null before every use.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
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
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import java.util.HashMap;

import wendu.dsbridge.DWebView;

/**
 * The SDK as the game's shell drives it. Every instance works on the same SDK session; results
 * go to the callbacks that the shell registered in CallbackManager under the ids below.
 */
public class SQGamesSDKImpl implements IGameSDK {
    /**
     * Ids under which the shell registers its callbacks in CallbackManager.
     */
    public static final int CALLBACK_ID_INIT = 1;
    public static final int CALLBACK_ID_LOGIN = 2;
    public static final int CALLBACK_ID_PAY = 3;
    public static final int CALLBACK_ID_LOGOUT = 6;

    /** The pay order's amount in yuan, as the pay bundle and the pay callback carry it. */
    public static final String PAY_MONEY = "money";

    /**
     * Result codes passed to the callbacks; a server refusal passes the server's own code instead.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_CANCEL = -2;

    /**
     * Looked up when the answer arrives, not when the request starts, so whatever callback is
     * registered under the id at that moment hears it.
     */
    private static BaseGameSDKCallback callback(int id) {
        return CallbackManager.getInstance().getCallback(id);
    }

    /** Hands a refusal or a network error on to the game's callback of this id. */
    private abstract static class FailuresTo implements GameSDKCallback {
        private final int callbackId;

        FailuresTo(int callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onError(int code, String msg) {
            // Server refusal: the server's code and message go through unchanged.
            callback(callbackId).onFailure(code, msg);
        }

        @Override
        public void onNetError(String err) {
            // No answer from the server: reported as CODE_FAIL with the error text.
            callback(callbackId).onFailure(CODE_FAIL, err);
        }
    }

    /**
     * Every use below checks this for null first.
     */
    private static IDataReporter reporter() {
        return SDKAppManager.getInstance().getReporter();
    }

    /** Asks the SDK server for the game's package info; the init callback hears the answer. */
    public void init(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(SDKAppManager.getInstance().getGameId()));
        new HttpTask(activity, false, false).post(Constant.INIT_URL, params, new FailuresTo(CALLBACK_ID_INIT) {
            @Override
            public void onSuccess(String data, String msg) {
                Bundle bundle = new Bundle();
                // The raw data string of the reply is handed on under "data" without parsing.
                bundle.putString("data", data);
                callback(CALLBACK_ID_INIT).onSuccess(CODE_SUCCESS, bundle);
            }
        });
    }

    /** Opens the login screens; the login callback hears the user, or the cancel. */
    public void login(Activity activity) {
        // Only starts the activity; nothing here registers or calls the login callback.
        activity.startActivity(new Intent(activity, SDKLoginActivity.class));
    }

    /**
     * Creates the order with the logged-in user, shows its pay page, and asks the order's state
     * when the page closes: the pay callback hears the order paid, or not.
     */
    public void pay(final Activity activity, final Bundle order) {
        // Every order key is sent as text through bundleParams; uid and token then overwrite any
        // keys of the same name from the order.
        HashMap<String, String> params = bundleParams(order);
        params.put("uid", UserInformation.getInstance().getmUser().getUid());
        params.put("token", UserInformation.getInstance().getmUser().getToken());
        new HttpTask(activity).post(Constant.SDK_CREATE_ORDER_URL, params, new FailuresTo(CALLBACK_ID_PAY) {
            @Override
            public void onSuccess(String data, String msg) {
                // The reply's data is parsed as a JSON object; its order_id is used for the page
                // URL and for the later state query.
                final String orderId = JSON.parseObject(data).getString("order_id");
                SQWebviewDialog payPage = new SQWebviewDialog(activity);
                // Set before show, so any way the dialog closes leads to the state query; the pay
                // result is never taken from the page itself.
                payPage.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The amount comes from the game's order bundle; getString gives null when
                        // PAY_MONEY is absent.
                        askOrderState(activity, orderId, order.getString(PAY_MONEY));
                    }
                });
                payPage.show();
                // The order id is appended as the only query parameter of the pay page.
                payPage.loadUrl(Constant.SDK_PAY_URL + "?order_id=" + orderId);
            }
        });
    }

    private void askOrderState(Activity activity, final String orderId, final String money) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        new HttpTask(activity, false, false).post(Constant.SDK_PAY_H5_RESULT_URL, params, new FailuresTo(CALLBACK_ID_PAY) {
            @Override
            public void onSuccess(String data, String msg) {
                // Only status 1 counts as paid; any other value, or a missing status, which
                // getIntValue reads as 0, fails the pay callback with CODE_FAIL.
                if (JSON.parseObject(data).getIntValue("status") != 1) {
                    callback(CALLBACK_ID_PAY).onFailure(CODE_FAIL, "order " + orderId + " not paid");
                    return;
                }
                // The pay event is reported only for paid orders, before the game's callback runs.
                if (reporter() != null) {
                    HashMap<String, Object> event = new HashMap<>();
                    event.put(IDataReporter.KEY_MONEY, money);
                    event.put(IDataReporter.KEY_LOGIN_ACCOUNT, UserInformation.getInstance().getmUser().getLogin_account());
                    reporter().reportPayEvent(event);
                }
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString(PAY_MONEY, money);
                callback(CALLBACK_ID_PAY).onSuccess(CODE_SUCCESS, bundle);
            }
        });
    }

    /**
     * Reports the role data (the IGameSDK keys, DATATYPE telling which report) to the data-report
     * server with the logged-in user when the type has a report there (create role, select server,
     * enter game), and hands it to the channel's reporter.
     */
    public void submitRoleData(Activity activity, Bundle roleInfo) {
        // getInt returns 0 when the bundle has no DATATYPE.
        int dataType = roleInfo.getInt(DATATYPE);
        String url;
        switch (dataType) {
            case DATA_TYPE_CREATE_ROLE:
                url = Constant.DATA_REPORT_CREATE_ROLE;
                break;
            case DATA_TYPE_SERVER_INFO:
                url = Constant.DATA_REPORT_ENTER_GAME_SERVER;
                break;
            case DATA_TYPE_ENTER_GAME:
                url = Constant.DATA_REPORT_ENTER_GAME;
                break;
            default:
                // Types with no server report skip the request and go only to the reporter below.
                url = null;
                break;
        }
        if (url != null) {
            // All role keys go as text, with uid added from the logged-in user; no token is sent.
            HashMap<String, String> params = bundleParams(roleInfo);
            params.put("uid", UserInformation.getInstance().getmUser().getUid());
            // Failures are only logged; the game gets no callback for role data.
            new HttpTask(activity, false, false).post(url, params, new GameSDKCallback() {
                @Override
                public void onSuccess(String data, String msg) {
                    Logger.i("role data reported: " + msg);
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.e("role data refused: " + code + " " + msg);
                }

                @Override
                public void onNetError(String err) {
                    Logger.e("role data not reported: " + err);
                }
            });
        }
        // The reporter's events differ from the server reports: DATA_TYPE_SERVER_INFO goes to the
        // server only and DATA_TYPE_ROLE_UPDATE to the reporter only.
        if (reporter() != null) {
            HashMap<String, Object> event = new HashMap<>();
            // The whole bundle goes into the event, not the string map.
            event.put(IDataReporter.KEY_ROLE_INFO, roleInfo);
            if (dataType == DATA_TYPE_CREATE_ROLE) {
                reporter().reportRoleCreateEvent(event);
            } else if (dataType == DATA_TYPE_ROLE_UPDATE) {
                reporter().reportRoleUpdateEvent(event);
            } else if (dataType == DATA_TYPE_ENTER_GAME) {
                reporter().reportEnterGameEvent(event);
            }
        }
    }

    /**
     * String.valueOf turns every value into text: an int 5 becomes "5", a null value "null".
     */
    private static HashMap<String, String> bundleParams(Bundle bundle) {
        HashMap<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        return params;
    }

    /**
     * Clears the user and the floating view and succeeds at once with no server call; the callback
     * passed in is told, not the one registered under CALLBACK_ID_LOGOUT.
     */
    public void sdkLogout(Activity activity, BaseGameSDKCallback callback) {
        Logger.i("sdkLogout " + UserInformation.getInstance().getmUser().getLogin_account());
        UserInformation.getInstance().logout();
        FloatViewManager.getInstance().destroyFloatView();
        callback.onSuccess(CODE_SUCCESS, new Bundle());
    }

    @Override
    public void onCreate(final Activity activity) {
        // Stored in SDKAppManager before the message receiver is registered.
        SDKAppManager.getInstance().setActivity(activity);
        // The windowed game (FloatingService) gives its view back through this message.
        Messenger.getDefault().register(activity, FloatingService.MSG_TOKEN_RESET_GAME_WINDOW, String.class,
                new BindingConsumer<String>() {
                    @Override
                    public void call(String msg) {
                        View gameView = FloatingService.gameView;
                        // The game view goes back as the bottom child of the decor view only when
                        // it is detached, since a view with a parent cannot be added to another.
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
        // Hidden while the game is in the background and shown again in onResume.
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
        // Drops the receiver registered in onCreate, so the message can no longer reach this
        // finished activity.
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
        // Every activity result is passed on without checking the request code.
        DWebView.onPhotoResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach only the reporter; nothing here acts on them.
        if (reporter() != null) {
            reporter().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
