/*
 * Sends registration and payment events to the PAPAction SDK after init has received app_id,
 * app_key and an Application context. reportRegEvent maps the account type to a numeric code for
 * PAPActionHelper, and reportPayEvent converts the amount to whole fen before sending it.
 * reporterType, lowered to REPORTER_NONE by any failed init check, gates both, and the role and
 * custom hooks do nothing.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.HashMap;

public class PDDReporter extends BaseDataReporter {


    /**
     * Never set back once init lowers it, so one failed init disables the instance for good.
     */
    private int reporterType = REPORTER_PDD;

    @Override
    protected boolean isReportData() {
        return (REPORTER_PDD == reporterType);
    }

    public PDDReporter(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, HashMap paramsMap) {
        String appId = (String) paramsMap.get("app_id");
        String appKey = (String) paramsMap.get("app_key");


        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog("ThirdDataReporter", "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog("ThirdDataReporter", "appKey 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
        } else {
            Logger.i("PDDReporter init() --> appid:" + appId);
            if (!(context instanceof Application)) {
                Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
                reporterType = REPORTER_NONE;
                return;
            }
            PAPAction.init(context, appId, appKey, true);
        }
    }

    @Override
    public void reportRegEvent(HashMap paramsMap) {
        // The map must hold an Integer under account_type, since the cast unboxes it before the
        // enabled check.
        int regType = (int) paramsMap.get("account_type");
        Logger.printLog("ThirdDataReporter", "PDDReporter reportRegEvent:" + regType);

        if (!isReportData() || (regType == REG_ACCOUNT_TYPE_UNKNOWN)) {
            Logger.printErrorLog("ThirdDataReporter", "reportRegEvent pdd ignore!" + ",accountType:" + regType);
            return;
        }

        // Phone registrations send code 4 and every other known type sends 3.
        int reportRegType = 3;
        if (regType == REG_ACCOUNT_TYPE_PHONE) {
            reportRegType = 4;
        }

        Logger.d("PDDReporter reportRegEvent --> regType:" + reportRegType);
        try {
            PAPActionHelper.onEventRegister(reportRegType, true);
        } catch (Exception e) {
            Logger.e("pdd report reg event exception!");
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
            return;
        }
        try {
            float money = 1;
            if (paramsMap.containsKey("money")) {
                // A decimal string such as "6.99" is kept to the fen.
                money = Float.parseFloat((String) paramsMap.get("money"));
            }

            // A missing money key keeps the starting value 1; the amount is then scaled to fen
            // with Math.round, so 12.5 from getReportMoneyByType becomes 1250.
            Logger.i("PDDReporter reportPayEvent, ROI is config, money:" + money);

            //单位分
            int iMoney = Math.round(getReportMoneyByType(money) * 100);
            Logger.i("PDDReporter reportPayEvent, money:" + iMoney);
            // There is no lower clamp here, unlike the other reporters, so a small positive amount
            // that rounds to 0 fen is skipped.
            if (iMoney == 0) {
                Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }

            // Exceptions from parsing or from the SDK are caught and only logged, so failures
            // never reach the caller.
            PAPActionHelper.onEventOrderWay(2, iMoney, true);
        } catch (Exception e) {
            Logger.e("pdd report pay event exception!");
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap paramsMap) {

    }

    @Override
    public void reportRoleUpdateEvent(HashMap paramsMap) {

    }


}
