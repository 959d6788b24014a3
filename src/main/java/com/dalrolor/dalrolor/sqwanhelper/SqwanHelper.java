package com.dalrolor.dalrolor.sqwanhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.newplugin.UnityExitGameInterface;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.util.Logger;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameULogoutListener;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.view.LogoutDialog;
import com.lanrato.h5gamessdk.view.SQDialog;

/**
 * The shell's side of the game SDK: it owns the SDK, passes the game activity's lifecycle on, and
 * turns the SDK's answers into the messages Unity gets through PluginCallback.
 */
public class SqwanHelper {
    public static final SqwanHelper instance = new SqwanHelper();

    /** 0 until init answers, then 1 when the SDK is ready or -1 when init failed. */
    public static int SDK_INIT_STATUS = 0;

    private final SQGamesSDKImpl sdk = new SQGamesSDKImpl();
    private Activity activity;
    /** The login screens were opened to change the account: their login is an account change. */
    private boolean changingAccount;
    private Bundle roleData = new Bundle();

    public void setDebug(boolean debug) {
        Logger.DEBUG = debug;
    }

    public void sendLog(String msg) {
        Log.i("SqwanHelper", msg);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        registerCallbacks();
        // The USDK's anti-addiction switch tells the game the account was switched.
        GameUSDK.getInstance().setSwitchAccountListener(new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                PluginCallback.Sendunity3dSwithAccount("");
            }

            @Override
            public void logoutFail(int code, String msg) {
                Logger.d("switch account logout failed: " + code + " " + msg);
            }
        });
        sdk.onCreate(activity);
        UnityInterfaceImp.instance.init(activity);
    }

    private void registerCallbacks() {
        CallbackManager callbacks = CallbackManager.getInstance();
        callbacks.setCallback(SQGamesSDKImpl.CALLBACK_ID_INIT, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int resultCode, Bundle bundle) {
                SDK_INIT_STATUS = 1;
                PluginCallback.Sendunity3dSdkInitStatus(String.valueOf(SDK_INIT_STATUS));
            }

            @Override
            public void onFailure(int resultCode, String errorInfo) {
                SDK_INIT_STATUS = -1;
                PluginCallback.Sendunity3dSdkInitStatus(String.valueOf(SDK_INIT_STATUS));
            }
        });
        callbacks.setCallback(SQGamesSDKImpl.CALLBACK_ID_LOGIN, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int resultCode, Bundle bundle) {
                String user = json(bundle);
                if (changingAccount) {
                    PluginCallback.Sendunity3dChangeAccount(user);
                } else {
                    PluginCallback.Sendunity3dLoginData(user);
                }
                changingAccount = false;
            }

            @Override
            public void onFailure(int resultCode, String errorInfo) {
                changingAccount = false;
                PluginCallback.Sendunity3dCancelLogin();
            }
        });
        callbacks.setCallback(SQGamesSDKImpl.CALLBACK_ID_LOGOUT, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int resultCode, Bundle bundle) {
                PluginCallback.Sendunity3dSwithAccount("");
            }

            @Override
            public void onFailure(int resultCode, String errorInfo) {
                Logger.d("logout failed: " + errorInfo);
            }
        });
        callbacks.setCallback(SQGamesSDKImpl.CALLBACK_ID_PAY, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int resultCode, Bundle bundle) {
                JSONObject result = new JSONObject(true);
                result.put("result", 1);
                result.put("order_id", bundle.getString("order_id"));
                PluginCallback.Sendunity3dPayResult(result.toJSONString());
            }

            @Override
            public void onFailure(int resultCode, String errorInfo) {
                JSONObject result = new JSONObject(true);
                result.put("result", 0);
                result.put("msg", errorInfo);
                PluginCallback.Sendunity3dPayResult(result.toJSONString());
            }
        });
    }

    private static String json(Bundle bundle) {
        JSONObject object = new JSONObject(true);
        for (String key : bundle.keySet()) {
            object.put(key, bundle.get(key));
        }
        return object.toJSONString();
    }

    public void init() {
        sdk.init(activity);
    }

    public void login() {
        changingAccount = false;
        sdk.login(activity);
    }

    public void changeAccount() {
        changingAccount = true;
        sdk.login(activity);
    }

    /** Asks first; a confirmed logout tells Unity through the logout callback. */
    public void logout() {
        new LogoutDialog(activity, new LogoutDialog.Callback() {
            @Override
            public void onConfirm() {
                sdk.sdkLogout(activity, CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_ID_LOGOUT));
            }

            @Override
            public void onCancel() {
                Logger.d("logout cancelled");
            }
        }).show();
    }

    /** The 13 fields of UnityInterface.SDKPay, in its order (README). */
    public void pay(String cpOrderId, String productId, String productName, String productDesc, String money,
                    String ratio, String coinName, String serverId, String serverName, String roleId,
                    String roleName, String roleLevel, String extData) {
        Bundle order = new Bundle();
        order.putString("cp_order_id", cpOrderId);
        order.putString("product_id", productId);
        order.putString("product_name", productName);
        order.putString("product_desc", productDesc);
        order.putString(SQGamesSDKImpl.PAY_MONEY, money);
        order.putString("ratio", ratio);
        order.putString("coin_name", coinName);
        order.putString(IGameSDK.SERVERID, serverId);
        order.putString(IGameSDK.SERVERNAME, serverName);
        order.putString(IGameSDK.ROLEID, roleId);
        order.putString(IGameSDK.ROLENAME, roleName);
        order.putString(IGameSDK.ROLELEVEL, roleLevel);
        order.putString(IGameSDK.EXTDATA, extData);
        sdk.pay(activity, order);
    }

    /** The 11 fields of UnityInterface.SetGameUGameData, in its order (README), kept for the next report. */
    public void setRoleData(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                            String vipLevel, String balance, String partyName, String roleCreateTime,
                            String roleLevelUpTime, String extData) {
        roleData = new Bundle();
        roleData.putString(IGameSDK.SERVERID, serverId);
        roleData.putString(IGameSDK.SERVERNAME, serverName);
        roleData.putString(IGameSDK.ROLEID, roleId);
        roleData.putString(IGameSDK.ROLENAME, roleName);
        roleData.putString(IGameSDK.ROLELEVEL, roleLevel);
        roleData.putString(IGameSDK.VIPLEVEL, vipLevel);
        roleData.putString(IGameSDK.BALANCE, balance);
        roleData.putString("partyName", partyName);
        roleData.putString("roleCreateTime", roleCreateTime);
        roleData.putString("roleLevelUpTime", roleLevelUpTime);
        roleData.putString(IGameSDK.EXTDATA, extData);
    }

    /** Reports the kept role data as this IGameSDK.DATA_TYPE_*. */
    public void reportRoleData(int dataType) {
        Bundle report = new Bundle(roleData);
        report.putInt(IGameSDK.DATATYPE, dataType);
        sdk.submitRoleData(activity, report);
    }

    public void ShowExit() {
        SQDialog dialog = new SQDialog(activity, new SQDialog.Callback() {
            @Override
            public void onConfirm() {
                UnityExitGameInterface.ExitGame();
            }
        });
        dialog.setMsg("确定要退出游戏吗？");
        dialog.show();
    }

    public void onStart() {
        sdk.onStart(activity);
    }

    public void onRestart() {
        sdk.onRestart(activity);
    }

    public void onResume() {
        sdk.onResume(activity);
    }

    public void onPause() {
        sdk.onPause(activity);
    }

    public void onStop() {
        sdk.onStop(activity);
    }

    public void onDestroy() {
        sdk.onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d("onConfigurationChanged " + newConfig.orientation);
    }
}
