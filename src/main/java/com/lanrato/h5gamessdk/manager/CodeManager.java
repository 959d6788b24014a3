package com.lanrato.h5gamessdk.manager;

import android.app.Activity;

import com.game.usdk.xutils.http.HttpTask;
import com.lanrato.h5gamessdk.Constant;

import java.util.HashMap;

/** The SMS codes of phone login. */
public class CodeManager {
    private static final CodeManager instance = new CodeManager();

    public static CodeManager getInstance() {
        return instance;
    }

    /** Asks the server to text a code to the phone; answers the reply's data (its protect_phone). */
    public void getSMSCode(Activity activity, String type, String phone, SDKCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // Empty phone or type values are still posted, unlike LoginManager's params. A refusal or
        // a network error toasts before the callback gets onFailure.
        new HttpTask(activity).post(Constant.GET_SMS_CODE_URL, params, LoginManager.answer(activity, callback));
    }
}
