/*
 * Sends a real-name check for the logged-in user and maps the reply to the dialog's callback. The
 * user's uid, account and token go with the entered name and id card as a form post through
 * HttpTask. On success the server's message goes to authSuccess. A server error passes its message
 * to authFail, and a network error passes the fixed text below, so callers never see raw network
 * errors.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.model.User;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.HashMap;

/** The real-name request of the logged-in user. */
public class AntiAddictionManager {
    /**
     * Message shown to the user for any network failure, in place of the underlying error text.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";
    private static final AntiAddictionManager instance = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    /** Posts the name and id card with the user; the server's message goes to the callback. */
    public void fxRealNameAuthRequest(Context context, String realName, String idCard,
                                      final GameUSDKRealNameDialog.RealNameAuthCallBack callBack) {
        // If getmUser returns null, the reads below throw before any request is sent.
        User user = UserInformation.getInstance().getmUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("login_account", user.getLogin_account());
        params.put("token", user.getToken());
        params.put("real_name", realName);
        params.put("id_card", idCard);
        new HttpTask(context).post(Constant.URL_REALNAME_AUTH, params, new GameSDKCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                callBack.authSuccess(msg);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.authFail(msg);
            }

            @Override
            public void onNetError(String err) {
                callBack.authFail(NET_ERROR);
            }
        });
    }
}
