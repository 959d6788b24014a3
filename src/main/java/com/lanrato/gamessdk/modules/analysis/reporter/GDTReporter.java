/*
 * Forwards game SDK events to the GDT action SDK. init needs an appId, an appKey and an
 * Application context, and otherwise sets reporterType to REPORTER_NONE so later reports are
 * skipped. Each resume logs START_APP, and registrations go through ActionUtils.onRegister. Each
 * pay event first logs ADD_TO_CART with the device id, then a purchase whose amount passes the
 * base ROI scaling and is sent in cents. Role and custom events send nothing.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 广点通数据上报实现
 */
public class GDTReporter extends BaseDataReporter {

    /**
     * Starts as REPORTER_GDT, so isReportData is already true before init runs; only a failed init
     * lowers it to REPORTER_NONE.
     */
    private int reporterType;          // 当前支持的上报器

    public GDTReporter(Context context){

        super(context);
        reporterType = REPORTER_GDT;
    }

    @Override
    protected boolean isReportData(){

        return REPORTER_GDT == reporterType;
    }

    @Override
    public void init(Context context, HashMap configMap) {

        String appId = (String) configMap.get(IDataReporter.KEY_APP_ID);
        String appKey = (String)configMap.get(IDataReporter.KEY_APP_KEY);

        if(TextUtils.isEmpty(appId)) {

            Logger.printErrorLog(TAG,"appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        }
        else if(TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog(TAG,"appKey 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        }
        else {

            Logger.i("GDTReporter init() --> appid:"+appId);
            if (context instanceof Application) {

                GDTAction.init(context, appId, appKey);
            } else {
                Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
                reporterType = REPORTER_NONE;
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        boolean isActiveTestModel = false;
        // Passing false means START_APP is logged on every resume while reporting is active.
        reportAppStart(isActiveTestModel);
    }

    private void reportAppStart(boolean isActiveTestModel){

        Logger.printLog(TAG,"reportAppStart CALL，init:"+isReportData());
        if(isReportData()){

            if(isActiveTestModel) {
                Logger.printErrorLog(TAG,"reportAppStart ignore! isActiveTest model!");
                return;
            }

            try {

                GDTAction.logAction("START_APP");
                Logger.printLog(TAG,"GDT reportAppStart SEND");

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void reportRegEvent(HashMap actionParams){

        int regType = (int)actionParams.get(IDataReporter.KEY_ACCOUNT_TYPE);
        Logger.printLog(TAG,"GDTReporter reportRegEvent:"+regType);
        // Unknown account types are skipped; every other type is reported as the same REGISTER
        // action, without the type.
        if(!isReportData() || regType == REG_ACCOUNT_TYPE_UNKNOWN) {
            Logger.printErrorLog(TAG,"reportRegEvent gdt ignore!,accountType:"+regType);
            return;
        }

        Logger.i("GDTReporter reportRegEvent --> regType:"+regType);
        // 注册成功
        try {

            ActionUtils.onRegister("REGISTER", true);
        }
        catch(Exception e) {

            Logger.e("gdt report reg event exception!");
        }
    }

    @Override
    public void setUniqueUid(String uid) {

        super.setUniqueUid(uid);
        // Because reporterType starts at REPORTER_GDT, the uid is forwarded even when this is
        // called before init; only a failed init blocks it.
        if(isReportData()) {
            GDTAction.setUserUniqueId(uid);
        }
    }

    @Override
    public void reportPayEvent(HashMap actionParams) {

        // Runs first, so an online ROI flag in actionParams replaces the package flag before the
        // amount is scaled below.
        super.reportPayEvent(actionParams);
        if(!isReportData()) {
           return;
        }

        // ADD_TO_CART is logged for every pay event while reporting is active, even when the ROI
        // flag later suppresses the purchase amount.
        reportGDTPayNumData();

        // 充值数据上报
        try {

            float yuan = 1;
            // Missing money defaults to 1 yuan; the value must be a String in yuan, and a
            // non-numeric one is caught below so no purchase is sent.
            if(actionParams.containsKey(KEY_MONEY)) {
                yuan = Float.parseFloat((String)actionParams.get(KEY_MONEY));
            }

            // roi处理
            int money = Math.round(getReportMoneyByType(yuan) * 100); // gdt传入分
            // Amount is in cents after the ×100 and rounding. For example, 6 with flag "0.5"
            // gives 3.0 * 100 = 300.
            Logger.i("GDTReporter reportPayEvent, report money:"+money);
            if(money == 0) {
                Logger.printErrorLog(TAG,"该渠道不上报充值数据！渠道："+this.getClass().getSimpleName());
            }
            else {
                // Sent with a count of 1, the currency CNY and the amount in cents; the text
                // fields are fixed.
                ActionUtils.onPurchase("充值", "充值金额", "", 1, "", "CNY", money, true);
            }

        }
        catch(Exception e) {
            Logger.e("gdt report pay event exception!");
        }
    }

    public void reportGDTPayNumData() {

        // Logs isReportData but does not check it; reportPayEvent checks it before calling here.
        Logger.printLog(TAG,"reportGDTPayNumData:"+isReportData());

        // 充值累加记录
        try {

            if (context == null) {

                Logger.printErrorLog(TAG,"reportGDTPayData:" + isReportData());
                return;
            }

            JSONObject params = new JSONObject();
            // The union device id from CommonUtils is sent as outer_action_id.
            params.put("outer_action_id", CommonUtils.getUnionDeviceId(context));
            GDTAction.logAction("ADD_TO_CART", params);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body means role creation is never sent to GDT.
     */
    @Override
    public void reportRoleCreateEvent(HashMap actionParams) {

    }

    @Override
    public void reportRoleUpdateEvent(HashMap actionParams){

    }

    @Override
    public void reportCustomEvent(HashMap actionParams) {

    }

    @Override
    public void reportEnterGameEvent(HashMap actionParams) {
        super.reportEnterGameEvent(actionParams);
    }

}
