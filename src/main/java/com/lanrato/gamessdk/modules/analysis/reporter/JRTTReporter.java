/*
 * Sends game analytics to the AppLog SDK once init has accepted app_id, app_name and app_channel
 * from the parameter map. Each report method takes the caller's HashMap, checks isReportData, and
 * turns the map's values into a GameReportHelper or AppLog call. These cover registration type,
 * whole-yuan purchases, and role create or level events built as JSON. The reporterType field is
 * the shared switch: init drops it to REPORTER_NONE when a value is missing, which turns later
 * calls into logged no-ops.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

//JRTTReporter:频道标识为1，jrtt今日头条上报
public class JRTTReporter extends BaseDataReporter {

    /**
     * Stays REPORTER_JRTT from construction until init sees a missing value; nothing here sets it
     * back, so a failed init disables the instance for good.
     */
    private int reporterType = REPORTER_JRTT;

    private static final String KEY_JRTT_CREATE_GAMEROLE = "create_gamerole";
    private static final String KEY_JRTT_UPDATE_LEVEL = "update_level";

    public JRTTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return (REPORTER_JRTT == reporterType);
    }

    @Override
    public void init(Context context, HashMap paramsMap) {
        // Values are cast to String, so the map must hold strings under these keys;
        // TextUtils.isEmpty treats null and "" alike.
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
            Logger.i("jrtt init() --> appid:" + appId + ",appName:" + appName);

            // app_channel becomes the second InitConfig argument, while app_name is only checked
            // and logged.
            InitConfig config = new InitConfig(appId, referer);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            // Routes SDK log lines into the SDK logger at debug level, and adds an error line with
            // the throwable's message when one is present and non-empty.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Logger.d("[jrtt] " + s);
                    if (null != throwable) {
                        if (!TextUtils.isEmpty(throwable.getLocalizedMessage())) {
                            Logger.printErrorLog(Logger.TAG, throwable.getLocalizedMessage());
                        }
                    }
                }
            });
            AppLog.init(context, config);
        }
    }

    @Override
    public void reportRegEvent(HashMap paramsMap) {
        // The map must hold an Integer under account_type, since the cast unboxes it before the
        // enabled check runs.
        int regType = (int) paramsMap.get("account_type");
        Logger.printLog("ThirdDataReporter", "jrtt Register:" + regType);

        if (!isReportData() || (regType == REG_ACCOUNT_TYPE_UNKNOWN)) {
            Logger.printErrorLog("ThirdDataReporter", "reportRegister() jrtt ignore!" + ",accountType:" + regType);
            return;
        }

        Logger.d("jrtt reportRegister() --> accountType:" + regType);
        // Phone registrations are sent as "mobile"; every other known type, as "account".
        if (regType == REG_ACCOUNT_TYPE_PHONE) {
            GameReportHelper.onEventRegister("mobile", true);
        } else {
            GameReportHelper.onEventRegister("account", true);
        }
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
            Logger.w("reportPurchase() jrtt ignore!" + " gameDataType:");
            return;
        }

        //以官方确认为准，只上报正式服
        float money = 1;
        // A sandbox flag of 1 returns from inside the try and ends the method, so sandbox
        // purchases never reach the SDK; if a cast or parse throws, money keeps its starting value
        // 1 and the purchase still goes on.
        try {
            int isSandBoxEnv = 0;
            if (paramsMap.containsKey("pay_debug_flag")) {
                isSandBoxEnv = (int) paramsMap.get("pay_debug_flag");
            }

            if (isSandBoxEnv == 1) {//1 代表使用沙箱环境;0，或者空代表使用生产环境
                return;
            }

            // The amount keeps its fraction until the reported amount is made whole, and a missing
            // "money" key gives 0.
            money = paramsMap.containsKey("money") ? Float.parseFloat((String) paramsMap.get("money")) : 0f;
        } catch (Exception e) {
        }

        try {
            float reportMoney = getReportMoneyByType(money);
            // For instance, 6.99 from getReportMoneyByType becomes 6 here.
            int moneyInt = (int) reportMoney;
            // Zero from getReportMoneyByType means this channel reports no payments; positive
            // fractions below 1 are raised to 1, and larger amounts are truncated to whole yuan.
            if (reportMoney == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            } else if (moneyInt < 1) {
                moneyInt = 1;
            }

            Logger.i("reportPayEvent, report money:" + moneyInt);

            // Only moneyInt varies between purchases; the other arguments are the same constants
            // every time.
            GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, moneyInt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportRoleCreateEvent(HashMap paramsMap) {
        if (!isReportData()) {
            Logger.w("reportRoleCreateEvent() jrtt ignore!" + " gameDataType:" + paramsMap);
            return;
        }
        // A missing role_info leaves this null, and reportGameData then logs and skips.
        Bundle roleInfo = null;
        if (paramsMap.containsKey("role_info")) {
            roleInfo = (Bundle) paramsMap.get("role_info");
        }

        reportGameData(KEY_JRTT_CREATE_GAMEROLE, roleInfo);
    }

    @Override
    public void reportRoleUpdateEvent(HashMap paramsMap) {
        if (!isReportData()) {
            Logger.w("reportRoleUpdateEvent() jrtt ignore!" + " gameDataType:" + paramsMap);
            return;
        }

        Bundle roleInfo = null;
        if (paramsMap.containsKey("role_info")) {
            roleInfo = (Bundle) paramsMap.get("role_info");
        }
        reportGameData(KEY_JRTT_UPDATE_LEVEL, roleInfo);
    }

    /**
     * Builds one JSON object from the role Bundle's strings and sends it under dataEvent; a
     * JSONException or SDK failure is caught and printed, so callers never see it.
     */
    private void reportGameData(String dataEvent, Bundle roleInfo) {

        if (roleInfo == null) {
            Logger.w("reportGameData() jrtt ignore!" + " roleInfo is NULL!");
            return;
        }

        try {
            JSONObject uploadParam = new JSONObject();

            // JSONObject.put with a null value removes the key, so a missing role string is left
            // out, while the "" + prefix below always writes level, as the text "null" when
            // roleLevel is absent.
            uploadParam.put("gamerole_id", roleInfo.getString("roleId"));
            uploadParam.put("gamerole_name", roleInfo.getString("roleName"));
            uploadParam.put("server_id", roleInfo.getString("serverId"));
            uploadParam.put("server_name", roleInfo.getString("serverName"));
            uploadParam.put("level", "" + roleInfo.getString("roleLevel"));

            Logger.printLog("ThirdDataReporter", "jrtt reportGameData() --> uploadParam:" + uploadParam.toString());

            AppLog.onEventV3(dataEvent, uploadParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (!isReportData()) {
            Logger.w("onResume() jrtt ignore!");
            return;
        }

        // context is the one given to the constructor and kept by the base class, not the one
        // passed to init.
        Logger.i("jrtt onResume()! context:" + context);

        if (null != context) {
            AppLog.onResume(context);
        }
    }

    @Override
    public void onPause() {
        if (!isReportData()) {
            Logger.w("onPause() jrtt ignore!");
            return;
        }

        Logger.i("jrtt onPause()! context:" + context);

        if (null != context) {
            AppLog.onPause(context);
        }
    }


    @Override
    public void setUniqueUid(String uid) {
        if (!isReportData()) {
            Logger.w("setUniqueUid() jrtt ignore!");
            return;
        }

        Logger.i("jrtt setUniqueUid() --> " + uid);
        AppLog.setUserUniqueID(uid);
    }

}
