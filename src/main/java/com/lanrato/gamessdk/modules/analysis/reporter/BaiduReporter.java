/*
 * Forwards game SDK events to the Baidu action SDK. init needs an appId, an appName and an
 * Application context; if any check fails, reporterType becomes REPORTER_NONE and the report
 * methods return early. Registration, purchase, role creation and level-up go out through
 * BaiduAction.logAction. Purchase amounts pass through the base class ROI scaling and are sent in
 * cents. setUniqueUid must run before reportRegEvent for the registration to carry the user id.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 百度数据上报实现
 */

public class BaiduReporter extends BaseDataReporter {

    /**
     * Starts as REPORTER_BAIDU and drops to REPORTER_NONE when init finds a missing appId or appName,
     * or a non-Application context. isReportData compares against REPORTER_BAIDU.
     */
    private int reporterType;
    /**
     * User id sent as reg_uid with the registration event; it stays empty until setUniqueUid is
     * called.
     */
    private String userId;

    public BaiduReporter(Context context) {
        super(context);
        reporterType = REPORTER_BAIDU;
        userId = "";
    }

    @Override
    protected boolean isReportData() {
        return REPORTER_BAIDU == reporterType;
    }

    @Override
    public void init(Context context, HashMap configMap) {

        String appId = (String) configMap.get(IDataReporter.KEY_APP_ID);
        String appName = (String) configMap.get(IDataReporter.KEY_APP_NAME);
        String appKey = (String)configMap.get(IDataReporter.KEY_APP_KEY);

        if(TextUtils.isEmpty(appId)) {

            Logger.printErrorLog(TAG,"appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        }
        else if(TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG,"appName 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        }
        else {

            Logger.i("BaiDuReporter init() --> appid:"+appId+",appName:"+appName);
            if (context instanceof Application) {

                BaiduAction.setPrintLog(true);
                // appId must be a decimal number because it is parsed to a long; appKey is passed
                // through as given.
                BaiduAction.init(context, Long.parseLong(appId), appKey);
                BaiduAction.setPrivacyStatus(1);
            } else {
                Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
                reporterType = REPORTER_NONE;
            }
        }
    }

    @Override
    public void reportRegEvent(HashMap actionParams) {

        // The account type must be stored as an Integer, since the cast unboxes it.
        int accountType = (int)actionParams.get(IDataReporter.KEY_ACCOUNT_TYPE);
        Logger.printLog(TAG, "BaiDuReporter reportRegEvent:" + accountType);
        // Unknown account types are never reported, even when reporting is active.
        if(!isReportData() || accountType == REG_ACCOUNT_TYPE_UNKNOWN) {
            Logger.printErrorLog(TAG, "reportRegEvent ks ignore!,accountType:" + accountType);
            return;
        }

        // 上报注册
        String regTypeStr = "account";
        // Only phone registrations are labelled mobile; guest and normal accounts both go out as
        // account.
        if(accountType == REG_ACCOUNT_TYPE_PHONE) {
            regTypeStr = "mobile";
        }
        Logger.d("BaiDuReporter reportRegEvent --> regTypeStr:" + regTypeStr);

        try {
            JSONObject actionParamsOb = new JSONObject();
            actionParamsOb.put("reg_type", regTypeStr);
            actionParamsOb.put("reg_uid", userId);
            BaiduAction.logAction("REGISTER", actionParamsOb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportPayEvent(HashMap actionParams) {

        // The base call runs first, so an online ROI flag in actionParams replaces the package
        // flag before getReportMoneyByType reads it.
        super.reportPayEvent(actionParams);

        if(!isReportData()) {
            return;
        }

        try {

            // With no money entry the amount defaults to 1 yuan before ROI scaling; the money
            // value is expected as a String, in yuan.
            float yuan = 1;
            if(actionParams.containsKey(KEY_MONEY)) {
                yuan = Float.parseFloat((String) actionParams.get(KEY_MONEY));
            }

            Logger.i("BaiDuReporter reportPayEvent, ROI is config, money:"+yuan);
            // Converts to cents, rounded. For example, money 30 with flag "0.5" gives 15.0 *
            // 100 = 1500. Flag "-1" gives 0, so nothing is sent.
            int money = Math.round(getReportMoneyByType(yuan) * 100); // 百度传入分
            // Zero also results when a tiny amount rounds down, e.g. 0.004 yuan becomes 0 cents;
            // in every zero case no PURCHASE action is logged.
            if(money == 0){
                Logger.printErrorLog(TAG,"该渠道不上报充值数据！渠道："+this.getClass().getSimpleName());
            }
            else{

                Logger.i("BaiDuReporter reportPayEvent, final money:"+money);
                JSONObject actionParamsOb = new JSONObject();
                actionParamsOb.put("purchase_money", money);
                BaiduAction.logAction("PURCHASE", actionParamsOb);
            }
        }
        catch (Exception ex) {
            // A money string that is not a number ends up here and the purchase is skipped.
            ex.printStackTrace();
        }

    }

    @Override
    public void reportRoleCreateEvent(HashMap actionParams) {

        Logger.i("BaiDuReporter reportRoleCreateEvent()");
        if(!isReportData()) {
            return;
        }
        // Sent with no parameters whenever reporting is active; actionParams is not read.
        BaiduAction.logAction("CREATE_ROLE");
    }

    @Override
    public void reportRoleUpdateEvent(HashMap actionParams) {

        Bundle roleInfo = null;
        // Role info must be a Bundle under KEY_ROLE_INFO; without it no UPGRADE action is sent.
        if(actionParams.containsKey(KEY_ROLE_INFO)) {
            roleInfo = (Bundle) actionParams.get(KEY_ROLE_INFO);
        }

        if(roleInfo != null && isReportData()){

            // 当前等级
            int roleLevel = 0;
            try{

                // The level is read as a String; a missing or non-numeric value leaves roleLevel
                // at 0, which appears only in the log line.
                String roleLevelStr = roleInfo.getString(ROLELEVEL,"0");
                roleLevel = Integer.parseInt(roleLevelStr);

            }catch (Exception ex){}

            Logger.i("BaiDuReporter reportRoleUpdateEvent()，level:"+roleLevel);
            // UPGRADE is logged without the level attached.
            BaiduAction.logAction("UPGRADE");
        }

    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("BaiDuReporter onLaunchApp()");
    }

    @Override
    public void setOAID(String oaid) {

        super.setOAID(oaid);
        // Forwarded to BaiduAction whether or not init succeeded, since reporterType is not
        // checked here.
        BaiduAction.setOaid(oaid);
    }

    @Override
    public void setUniqueUid(String uid) {

        super.setUniqueUid(uid);
        userId = uid;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Permission results go to BaiduAction after the base handler, which does nothing.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
