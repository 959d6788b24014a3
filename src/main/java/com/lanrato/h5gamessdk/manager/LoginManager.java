/*
 * Sends the login screens' account, phone, auto-login and registration requests, plus the account
 * lookups, through HttpTask, and turns each reply into an SDKCallback answer. answer is the shared
 * adapter, which CodeManager also uses for SMS codes. loginAnswer wraps it so that a login the
 * server accepts first records the login type and runs loginSuccess, and only then tells the
 * screen. loginSuccess is where shared state changes: the UserInformation session, the saved
 * accounts, the game's login callback, the float ball and the reporter's uid. params builds each
 * request's form and drops empty values.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.GameUSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.gamessdk.modules.analysis.reporter.IDataReporter;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.model.User;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.HashMap;

/**
 * The sign-in requests of the login screens. A login that the server accepts becomes the SDK's
 * user, is saved for the welcome screen, and answers the game's login callback; a refusal shows
 * the server's message.
 */
public class LoginManager {
    /**
     * Every network failure shows this one toast; the transport's own error text is never shown to
     * the user.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Hands the reply's data on; toasts a refusal or a network error and reports the failure. */
    static GameSDKCallback answer(final Context context, final SDKCallback callback) {
        // The msg of a successful reply is dropped and only data reaches the screen; on failure
        // the screen gets nothing but onFailure, so the toast is the user's only message.
        return new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                callback.onFinished(data);
            }

            @Override
            public void onError(int code, String msg) {
                // The server's own message is toasted; the error code itself is not looked at.
                CommonUtils.showToast(context, msg);
                callback.onFailure();
            }

            @Override
            public void onNetError(String err) {
                CommonUtils.showToast(context, NET_ERROR);
                callback.onFailure();
            }
        };
    }

    /**
     * As answer, and the user in the reply's data becomes the logged-in user; the login type is
     * kept for the welcome screen's switch account.
     */
    private GameSDKCallback loginAnswer(final Activity activity, final int loginType, final SDKCallback callback) {
        // The inner callback runs only after answer has dealt with refusals, so a refused or
        // failed login never touches the session or the saved login type.
        return answer(activity, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                // Stored before loginSuccess and before the screen's callback, so anything those
                // start already finds the new login type.
                ApplicationPrefUtils.setInt(activity, "KEY_LOGIN_TYPE", loginType);
                loginSuccess(activity, JSON.parseObject(info, User.class));
                // The screen hears last, when the session, the saved account and the game's
                // callback are already set.
                callback.onFinished(info);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    private void loginSuccess(Activity activity, User user) {
        Logger.i("login success: " + user.getLogin_account());
        // setmUser also marks the session as logged in, so UserInformation.isLogin turns true
        // here.
        UserInformation.getInstance().setmUser(user);
        AccountManager.getInstance().saveAccount(activity, user);
        ApplicationPrefUtils.setString(activity, "login_account", user.getLogin_account());
        Bundle bundle = new Bundle();
        bundle.putString("uid", user.getUid());
        bundle.putString("login_account", user.getLogin_account());
        bundle.putString("token", user.getToken());
        // The game receives uid, login_account and token in a Bundle, on the callback registered
        // under CALLBACK_ID_LOGIN.
        CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_ID_LOGIN)
                .onSuccess(SQGamesSDKImpl.CODE_SUCCESS, bundle);
        FloatViewManager.getInstance().showFloatView(SDKAppManager.getInstance().getContext());
        // getReporter is null when channel.cfg names no reporter, so the uid is passed on only
        // when one exists.
        if (SDKAppManager.getInstance().getReporter() != null) {
            SDKAppManager.getInstance().getReporter().setUniqueUid(user.getUid());
        }
    }

    private static HashMap<String, String> params(String... namesAndValues) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments come as name, value pairs; an odd count would read past the end and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Null or empty values are left out, so params("phone", "", "code", "1234") yields
            // just {code=1234}, and a field the screen left empty is not sent blank.
            if (!TextUtils.isEmpty(namesAndValues[i + 1])) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return params;
    }

    /** Logs the last saved account in again with its token; fails at once when none is saved. */
    public void autoLogin(Activity activity, SDKCallback callback) {
        User last = AccountManager.getInstance().getLastAccount(activity);
        // With no saved account, or one without a token, no request is made and the screen gets
        // onFailure at once.
        if (last == null || TextUtils.isEmpty(last.getToken())) {
            callback.onFailure();
            return;
        }
        // An auto login always counts as an account login, whatever type the saved account first
        // used.
        new HttpTask(activity).post(Constant.AUTO_LOGIN_URL,
                params("login_account", last.getLogin_account(), "token", last.getToken()),
                loginAnswer(activity, NormalLoginFragment.LOGIN_TYPE_ACCOUNT, callback));
    }

    /** Answers the whole reply, {"code","msg","data"}, whatever its code; a network error fails. */
    public void checkAccount(Activity activity, String account, final SDKCallback callback) {
        // Unlike the login calls, no toast is shown here; the screen decides what each code means.
        new HttpTask(activity, false, false).post(Constant.CHECK_ACCOUNT_URL, params("login_account", account),
                new GameUSDKCallback() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        // A success is folded into onError with RET_OK, so success and refusal
                        // reach the screen in the same JSON shape.
                        onError(HttpTask.RET_OK, msg, data);
                    }

                    @Override
                    public void onError(int code, String msg, String data) {
                        // The ordered JSONObject keeps code, msg and data in this insertion order
                        // in the string.
                        JSONObject reply = new JSONObject(true);
                        reply.put("code", code);
                        reply.put("msg", msg);
                        // An empty or null data becomes {}, so the data key always holds a parsed
                        // value rather than a raw string.
                        reply.put("data", JSON.parse(TextUtils.isEmpty(data) ? "{}" : data));
                        callback.onFinished(reply.toJSONString());
                    }

                    @Override
                    public void onNetError(String err) {
                        callback.onFailure();
                    }
                });
    }

    /** A free account name that the server suggests for registration, as {"account":..}. */
    public void getAutoSetAccount(Activity activity, SDKCallback callback) {
        // params() with no pairs sends an empty form.
        new HttpTask(activity, false, false).post(Constant.GET_AUTOSET_ACCOUNT, params(), answer(activity, callback));
    }

    /** A registration logs the new account in, and the reporter hears it (a phone or an account). */
    public void register(Activity activity, String account, final String phone, String code, String inviteCode, String pwd,
                         final SDKCallback callback) {
        // Each field the screen leaves empty is dropped by params, so an account registration
        // sends no phone or code at all.
        new HttpTask(activity).post(Constant.REGISTER_URL, params("login_account", account, "phone", phone, "code", code,
                "invite_code", inviteCode, "password", pwd), loginAnswer(activity, NormalLoginFragment.LOGIN_TYPE_ACCOUNT, new SDKCallback() {
            @Override
            public void onFinished(String info) {
                IDataReporter reporter = SDKAppManager.getInstance().getReporter();
                if (reporter != null) {
                    HashMap<String, Object> event = new HashMap<>();
                    // The type comes only from the phone argument: an empty phone reports
                    // REG_ACCOUNT_TYPE_NORMAL, and any non-empty phone reports
                    // REG_ACCOUNT_TYPE_PHONE. The event is reported before the screen's callback.
                    event.put(IDataReporter.KEY_ACCOUNT_TYPE, TextUtils.isEmpty(phone)
                            ? IDataReporter.REG_ACCOUNT_TYPE_NORMAL : IDataReporter.REG_ACCOUNT_TYPE_PHONE);
                    reporter.reportRegEvent(event);
                }
                callback.onFinished(info);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        }));
    }

    public void normalLogin(Activity activity, String account, String pwd, String verifyCode, SDKCallback callback) {
        // An empty verifyCode is left out of the form, so such a login sends only the account and
        // the password.
        new HttpTask(activity).post(Constant.LOGIN_URL,
                params("login_account", account, "password", pwd, "code", verifyCode),
                loginAnswer(activity, NormalLoginFragment.LOGIN_TYPE_ACCOUNT, callback));
    }

    public void phoneLogin(Activity activity, String phone, String code, SDKCallback callback) {
        // Saved as LOGIN_TYPE_PHONE, unlike every other login in this class.
        new HttpTask(activity).post(Constant.PHONE_LOGIN_URL, params("phone", phone, "code", code),
                loginAnswer(activity, NormalLoginFragment.LOGIN_TYPE_PHONE, callback));
    }
}
