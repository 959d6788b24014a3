/*
 * Sends game analytics to the GismSDK: registration, payment, role creation, level-up, and app
 * launch and exit. init checks app_id, app_name and app_channel and needs an Application context;
 * a failed check sets reporterType to REPORTER_NONE. Only reportRegEvent consults isReportData,
 * while the pay, role and lifecycle methods call GismSDK directly. reportPayEvent keeps a
 * per-login_account flag through DBUtil in the SP_FILE_DATA_REPORT store, and once that flag is
 * set, later payments for the account are skipped.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.elsavia.sdk.callback.onOaidGetCallback;

import java.util.HashMap;

//UCGISMReporter:频道标识为2，ucgism上报
public class UCGISMReporter extends BaseDataReporter {

    /**
     * Store name and key prefix for the per-account payment flag; the full key is the prefix, an
     * underscore and the account, e.g. KEY_PAY_REPORTED_abc for account "abc".
     */
    private static final String SP_FILE_DATA_REPORT = "SP_FILE_DATA_REPORT";
    private static final String KEY_PAY_REPORTED = "KEY_PAY_REPORTED";

    /**
     * Lowered to REPORTER_NONE by any failed init check and never raised again.
     */
    private int reporterType = REPORTER_UC;

    public UCGISMReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return (REPORTER_UC == reporterType);
    }

    @Override
    public void init(Context context, HashMap paramsMap) {

        String appId = (String) paramsMap.get("app_id");
        String appName = (String) paramsMap.get("app_name");
        String referer = (String) paramsMap.get("app_channel");

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog("ThirdDataReporter", "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog("ThirdDataReporter", "appName 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog("ThirdDataReporter", "referer 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else {
            Logger.i("UCGISMReporter init() --> appid:" + appId + ",appName:" + appName);

            if (!(context instanceof Application)) {
                Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
                reporterType = REPORTER_NONE;
                return;
            }

            // GismSDK.debug() is called before init on every successful setup, and the Application
            // cast is guarded by the instanceof check above.
            GismSDK.debug();
            GismSDK.init(GismConfig.newBuilder((Application) context)
                    .appID(appId)
                    .appName(appName)
                    .appChannel(referer)
                    .build());
        }
    }

    @Override
    public void reportRegEvent(HashMap paramsMap) {
        // The map must hold an Integer under account_type, since the cast unboxes it before the
        // enabled check.
        int regType = (int) paramsMap.get("account_type");
        Logger.printLog("ThirdDataReporter", "UCGISMReporter reportRegEvent:" + regType);

        if (!isReportData() || (regType == REG_ACCOUNT_TYPE_UNKNOWN)) {
            Logger.printErrorLog("ThirdDataReporter", "reportRegister() ucgism ignore!" + ",accountType:" + regType);
            return;
        }

        String regTypeStr = "";
        if (regType == REG_ACCOUNT_TYPE_PHONE) {
            regTypeStr = "mobile";
        } else {
            regTypeStr = "account";
        }
        Logger.d("UCGISMReporter reportRegEvent --> regTypeStr:" + regTypeStr);

        // The registration is always marked successful; only the type string varies.
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType(regTypeStr)
                .build());

    }

    @Override
    public void reportCustomEvent(HashMap paramsMap) {

    }

    @Override
    public void reportPayEvent(HashMap paramsMap) {
        super.reportPayEvent(paramsMap);

        try {

            float money = 1;
            String account = "";
            try {
                // A missing money key leaves fMoney at 0, so money becomes 0, not the starting 1.
                float fMoney = 0f;
                if (paramsMap.containsKey("money")) {
                    // A parse failure leaves money at 1 and the account possibly empty, and the
                    // event is still reported.
                    fMoney = Float.parseFloat((String) paramsMap.get("money"));
                }

                if (paramsMap.containsKey("login_account")) {
                    account = (String) paramsMap.get("login_account");
                }
                // The amount keeps its fraction, e.g. 6.99 is reported as 6.99.
                money = fMoney;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Payments without a login_account all share one flag, so after the first of them is
            // sent the rest are skipped.
            boolean isRepored = DBUtil.getBoolean(context, SP_FILE_DATA_REPORT, KEY_PAY_REPORTED + "_" + account);

            if (isRepored) {
                Logger.w("UCGISMReporter pay event isReported, ignore! ");
                return;
            } else {
                float actualMoney = getReportMoneyByType(money);
                Logger.i("UCGISMReporter reportPayEvent, report money:" + actualMoney + ", account:" + account);
                // Zero returns before the flag is written, so a later non-zero payment for the
                // same account can still be sent.
                if (actualMoney == 0) {
                    Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                    return;
                }

                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .contentNum(1)
                        .isPaySuccess(true)
                        .payAmount(actualMoney)
                        .build());

                // The flag is written only after onEvent returns; if the send throws, the catch
                // below skips this line and the account stays unflagged.
                DBUtil.setBoolean(context, SP_FILE_DATA_REPORT, KEY_PAY_REPORTED + "_" + account, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap paramsMap) {

        Logger.i("UCGISMReporter reportRoleCreateEvent()");

        // Ignores paramsMap and sends an empty role event on every call.
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
    }

    @Override
    public void reportRoleUpdateEvent(HashMap paramsMap) {

        Bundle roleInfo = null;
        if (paramsMap.containsKey("role_info")) {
            roleInfo = (Bundle) paramsMap.get("role_info");
        }
        int level = 0;
        if (roleInfo != null) {
            try {
                // getString falls back to "0" when roleLevel is absent, and a non-numeric level
                // keeps level at 0, so the upgrade is still sent; with no role_info nothing is
                // sent.
                level = Integer.valueOf(roleInfo.getString("roleLevel", "0"));
            } catch (Exception e) {

            }
            Logger.i("UCGISMReporter reportRoleUpdateEvent()，level:" + level);
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
        }
    }

    @Override
    public void onExitApp() {
        super.onExitApp();
        Logger.i("UCGISMReporter onExitApp()");
        GismSDK.onExitApp();

    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("UCGISMReporter onLaunchApp()");
        GismSDK.onLaunchApp();

        // getOaid's callback only logs the string it receives.
        GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String oaid) {
                Logger.i("UCGISMReporter onOaidGet:" + oaid);
            }
        });
    }

}
