/*
 * Sends game analytics to the TurboAgent SDK for an instance whose init accepted app_id, app_name
 * and app_channel and received an Application context. Report methods read the caller's HashMap
 * and, when isReportData holds, call one TurboAgent method each. These cover registration,
 * whole-yuan payment, role creation by name, role level, app activation, and page resume and
 * pause. reporterType is the shared switch that init sets to REPORTER_NONE on any failed check,
 * after which every TurboAgent call here is skipped.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class KSReporter extends BaseDataReporter {


    /**
     * Starts enabled and is only ever lowered by init, so a failed init disables the instance for
     * good.
     */
    private int reporterType = REPORTER_KS;

    @Override
    protected boolean isReportData() {
        return (REPORTER_KS == reporterType);
    }

    public KSReporter(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, HashMap paramsMap) {
        String appId = (String) paramsMap.get("app_id");
        String appName = (String) paramsMap.get("app_name");
        String appChannel = (String) paramsMap.get("app_channel");

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog("ThirdDataReporter", "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog("ThirdDataReporter", "appName 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else if (TextUtils.isEmpty(appChannel)) {
            Logger.printErrorLog("ThirdDataReporter", "referer 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else {
            Logger.i("KSReporter init() --> appid:" + appId + ",appName:" + appName);

            // The Application check comes after the value checks, so it is only reached when all
            // three values are present; app_channel is checked but not given to the builder.
            if (!(context instanceof Application)) {
                Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
                reporterType = REPORTER_NONE;
                return;
            }
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setEnableDebug(true)
                    .build());
        }
    }

    @Override
    public void reportRegEvent(HashMap paramsMap) {
        // The map must hold an Integer under account_type, since the cast unboxes it before the
        // enabled check.
        int regType = (int) paramsMap.get("account_type");
        Logger.printLog("ThirdDataReporter", "KSReporter reportRegEvent:" + regType);

        if (!isReportData() || (regType == REG_ACCOUNT_TYPE_UNKNOWN)) {
            Logger.printErrorLog("ThirdDataReporter", "reportRegEvent ks ignore!" + ",accountType:" + regType);
            return;
        }
        String regTypeStr = "";
        if (regType == REG_ACCOUNT_TYPE_PHONE) {
            regTypeStr = "mobile";
        } else {
            regTypeStr = "account";
        }
        Logger.d("KSReporter reportRegEvent --> regTypeStr:" + regTypeStr);

        // TurboAgent.onRegister takes no arguments, so regTypeStr above only reaches the debug
        // log.
        TurboAgent.onRegister();

    }

    @Override
    public void reportCustomEvent(HashMap paramsMap) {

    }

    @Override
    public void reportPayEvent(HashMap paramsMap) {
        // The base handling runs before the enabled check, so it happens even when this reporter
        // is disabled.
        super.reportPayEvent(paramsMap);
        if (!isReportData()) {
            return;
        }
        try {
            float money = 1;
            if (paramsMap.containsKey("money")) {
                // A decimal string such as "6.99" keeps its fraction until the reported amount is
                // made whole.
                money = Float.parseFloat((String) paramsMap.get("money"));
            }
            Logger.i("KSReporter reportPayEvent, ROI is config, money:" + money);

            // For example, 12.5 from getReportMoneyByType becomes 12 after the int cast.
            float reportMoney = getReportMoneyByType(money);
            int iMoney = (int) reportMoney;
            if (reportMoney == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            } else if (iMoney < 1) {
                iMoney = 1;
            }
            Logger.i("KSReporter reportPayEvent, final money:" + iMoney);

            TurboAgent.onPay(iMoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap paramsMap) {
        Logger.i("KSReporter reportRoleCreateEvent()");
        // A missing role_info or a disabled reporter skips the call; roleName goes through as the
        // Bundle holds it, even if null.
        Bundle roleInfo = (Bundle) paramsMap.get("role_info");
        if (roleInfo != null && isReportData()) {
            TurboAgent.onGameCreateRole(roleInfo.getString("roleName"));
        }

    }

    @Override
    public void reportRoleUpdateEvent(HashMap paramsMap) {

        Bundle roleInfo = null;
        if (paramsMap.containsKey("role_info")) {
            roleInfo = (Bundle) paramsMap.get("role_info");
        }
        int level = 0;
        if (roleInfo != null && isReportData()) {
            try {
                // getString falls back to "0" when roleLevel is absent, and a non-numeric level
                // leaves level at 0, so the upgrade is still reported with level 0.
                level = Integer.parseInt(roleInfo.getString("roleLevel", "0"));
            } catch (Exception e) {

            }
            Logger.i("KSReporter reportRoleUpdateEvent()，level:" + level);
            TurboAgent.onGameUpgradeRole(level);
        }

    }

    @Override
    public void onLaunchApp() {
        // The base handling always runs first; onAppActive follows only when the reporter is
        // enabled.
        super.onLaunchApp();
        Logger.i("KSReporter onLaunchApp()");
        if (isReportData()) {
            TurboAgent.onAppActive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page calls only happen when the stored context is an Activity and init left
        // reporting enabled.
        if (context instanceof Activity && isReportData()) {
            Logger.i("KSReporter onResume()");
            TurboAgent.onPageResume((Activity) context);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (context instanceof Activity && isReportData()) {
            Logger.i("KSReporter onPause()");
            TurboAgent.onPagePause((Activity) context);
        }

    }

}
