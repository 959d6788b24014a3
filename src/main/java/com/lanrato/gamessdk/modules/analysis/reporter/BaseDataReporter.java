/*
 * Shared base for third-party data reporters. At construction it loads the ROI flag from game.cfg
 * and records the first-day mark in application preferences. Each pay event may replace the flag
 * with an online value, and getReportMoneyByType turns a paid amount into the amount to report
 * according to the current flag. Subclasses call super.reportPayEvent before getReportMoneyByType
 * so the online flag takes effect, and override isReportData, which returns false here, to turn
 * reporting on.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * 数据上报基类
 */
public abstract class BaseDataReporter implements IDataReporter {

    public static final String TAG = "ThirdDataReporter";

    public Context context;
    /**
     * ROI flag string, decoded by getReportMoneyByType. It starts as "0", then takes the game.cfg
     * value, then any online value from a pay event.
     */
    protected String roiReportInnerFlag;

    public BaseDataReporter(Context context) {

        // Set before reading the config, so a failed read still leaves the flag at "0", which
        // reports a fixed 1 per purchase.
        roiReportInnerFlag = "0";
        setContext(context);

        try{

            Properties gameProperties = SDKUtil.readPropertites(context,IDataReporter.CONFIG_GAME_NAME);
            roiReportInnerFlag = gameProperties.getProperty(IDataReporter.CONFIG_KEY_SDK_CONFIG_ROI,"0");

            // 首次调用时记录首日标记
            isFirstDay(context,"key_reporter");

            Logger.printLog(TAG,"当前充值数据上报状态："+roiReportInnerFlag);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*

    0 无roi上报
    1 广点通roi上报
    2 今日头条roi上报
    -1 不做任何roi上报
    -2 首日上报
    其他，按比例上报
     */

    @Override
    public void reportPayEvent(HashMap actionParams) {

        if(actionParams.containsKey(IDataReporter.KEY_ROI_STATE_OL_CONFIG)) {

            String olROIConfig = (String)actionParams.get(IDataReporter.KEY_ROI_STATE_OL_CONFIG);

            Logger.printLog(TAG,"get roiConfig from online:"+olROIConfig+", roiConfig from package："+roiReportInnerFlag);
            // The online value replaces the flag for the lifetime of this reporter, so later pay
            // events without the key keep using it.
            roiReportInnerFlag = olROIConfig;
        }
        else{
            Logger.printWarningLog(TAG,"NOT online roiConfig, local roiConfig used："+roiReportInnerFlag);
        }

    }

    @Override
    public void reportRoleCreateEvent(HashMap actionParams) {

    }

    @Override
    public void reportRoleUpdateEvent(HashMap actionParams) {

    }

    @Override
    public void reportEnterGameEvent(HashMap actionParams){

    }

    @Override
    public void reportCustomEvent(HashMap actionParams) {

    }

    protected boolean isReportData()
    {
        return false;
    }

    @Override
    public void onLaunchApp() {


    }

    @Override
    public void setUniqueUid(String uid) {

    }

    @Override
    public void setOAID(String oaid) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExitApp() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 按roi配置计算上报金额
     */
    protected float getReportMoneyByType(float money) {

        Logger.printLog(TAG,"getReportMoneyByType："+roiReportInnerFlag);

        float realMoney = money;

        // Platform flags "1", "2" and "3" leave the amount unchanged, because they skip every
        // branch below.
        String[] typeList = {IDataReporter.STATE_REPORT_GDT,IDataReporter.STATE_REPORT_JRTT,IDataReporter.STATE_REPORT_KS};

        // Flag "0" or an empty flag reports a fixed 1 regardless of the amount; for example, 30
        // yuan becomes 1.
        if(IDataReporter.STATE_REPORT_COUNT.equals(roiReportInnerFlag)
                || TextUtils.isEmpty(roiReportInnerFlag)) {

            realMoney = 1;
        }
        else if(IDataReporter.STATE_REPORT_NONE.equals(roiReportInnerFlag)) {

            realMoney = 0;
        }
        else if(!Arrays.asList(typeList).contains(roiReportInnerFlag)){

            // 首日上报
            if(IDataReporter.STATE_REPORT_FIRST_DAY.equals(roiReportInnerFlag)){

                // 检查是否首日，就直接上报，否则忽略roi数据
                boolean isFirstDay = isFirstDay(context,"key_reporter");

                // On the first day the full amount is kept; on any later day the amount becomes 0.
                if(isFirstDay) {

                    Logger.printLog(TAG,"符合首日上报");
                }
                else{
                    Logger.printWarningLog(TAG,"不符合首日上报,忽略");
                    realMoney = 0;
                }
            }
            else{

                try{

                    // Any other flag is read as a ratio: "0.5" turns 30 into 15, while 0,
                    // negatives, values of 1 or more, or non-numeric text all fall back to 1.
                    float ratio = Float.parseFloat(roiReportInnerFlag);
                    if(ratio > 0 && ratio < 1){

                        realMoney *= ratio;
                    }
                    else{
                        realMoney = 1;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    realMoney = 1;
                }
            }
        }

        return realMoney;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isFirstDay(Context context,String reporterKey){

        boolean isFirstDay = false;
        // Stored under key_user_first_day and written only once, on the very first call, as
        // reporterKey, an underscore and that day's yyyy-MM-dd date.
        String lastFirstDay = ApplicationPrefUtils.getString(context, "key_user_first_day","");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        //获取时间
        String today = df.format(new Date());
        // Only the calendar date is matched, so for the same reporterKey every call on the day of
        // the first call returns true and every later day returns false.
        String realKey = reporterKey+"_"+today;

        if(TextUtils.isEmpty(lastFirstDay)){

            isFirstDay = true;
            //保存上次记录
            ApplicationPrefUtils.setString(context, "key_user_first_day", realKey);
        }
        else{

            isFirstDay = lastFirstDay.contains(realKey);
        }

        return isFirstDay;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
