/*
 * Declares the contract every third-party reporter implements, along with shared constants:
 * reporter type ids, keys for the config and event maps, registration account types, ROI flag
 * values and role field names. Callers pass plain HashMaps whose values the implementations cast,
 * so each key has a fixed value type.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

/**
 * 第三方数据上报器标准接口定义
 */
public interface IDataReporter {

    /**
     * Each reporter compares these ids with its own type field; REPORTER_NONE marks a reporter
     * whose init failed.
     */
    int REPORTER_NONE = 0;          // 无数据上报
    int REPORTER_JRTT = 1;             // 今日头条数据上报
    int REPORTER_UC = 2;               // UC数据上报
    int REPORTER_KS = 3;            // 快手数据上报
    int REPORTER_BAIDU = 4;
    int REPORTER_PDD = 5;              // 拼多多数据上报
    int REPORTER_GDT = 6;              // 广点通数据上报

    String KEY_APP_ID = "app_id";           // app id
    String KEY_APP_CHANNEL = "app_channel";     // app 渠道
    String KEY_APP_NAME = "app_name";       // app 名称
    String KEY_APP_KEY = "app_key";       // app key

    /**
     * Read as a String amount in yuan.
     */
    String KEY_MONEY = "money";             // 充值金额
    String KEY_LOGIN_ACCOUNT = "login_account"; // 登录账号
    String KEY_DATA_TYPE = "data_type";         // 数据上报类型
    /**
     * The value is cast to int, so it must be an Integer holding one of the REG_ACCOUNT_TYPE
     * values.
     */
    String KEY_ACCOUNT_TYPE = "account_type";   // 注册类型

    int REG_ACCOUNT_TYPE_UNKNOWN = 0;       // 未知，不上报
    int REG_ACCOUNT_TYPE_GUEST = 1;         // 游客账号注册
    int REG_ACCOUNT_TYPE_NORMAL = 2;        // 普通账号注册
    int REG_ACCOUNT_TYPE_PHONE = 3;         // 手机号码注册

    String KEY_PAY_DEBUG_FLAG = "pay_debug_flag";         // 当前支付调试标记
    /**
     * The value is an Android Bundle; BaiduReporter reads ROLELEVEL from it as a String.
     */
    String KEY_ROLE_INFO = "role_info";         // 当前用户角色信息

    /**
     * A String ROI flag from online config; when present in pay params it replaces the game.cfg
     * flag for later pay events too.
     */
    String KEY_ROI_STATE_OL_CONFIG = "roi_state";         // 线上sdk roi状态配置

    // roi上报状态
    String STATE_REPORT_COUNT =   "0";    // 按统计次数上报，0就是默认全部上报
    /**
     * In getReportMoneyByType, "1" to "3" leave amounts unchanged, "-1" zeroes them, "-2" keeps
     * them only on the first day, and other values strictly between 0 and 1 scale them.
     */
    String STATE_REPORT_GDT =       "1";    // 广点通
    String STATE_REPORT_JRTT =     "2";    // 今日头条
    String STATE_REPORT_KS =     "3";    // 快手
    String STATE_REPORT_NONE =     "-1";    // 不上报充值金额
    String STATE_REPORT_FIRST_DAY =     "-2";    // 首日上报

    String CONFIG_GAME_NAME = "game.cfg";         // 通用游戏配置文件名称
    String CONFIG_CHANNEL_NAME = "channel.cfg";         // 渠道配置文件名称
    /**
     * Read from game.cfg when a reporter is constructed, defaulting to "0".
     */
    String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";  // 通用游戏roi配置

    // 通用角色上报字段
    String SERVERID = "serverId";
    String SERVERNAME = "serverName";
    String ROLEID = "roleId";
    String ROLENAME = "roleName";
    String ROLELEVEL = "roleLevel";
    String VIPLEVEL = "vipLevel";
    String BALANCE = "balance";
    String EXTDATA = "extData";
    String DATATYPE = "dataType";

    /**
     * 初始化
     */
    void init(Context context, HashMap configMap);

    /**
     * 注册上报
     */
    void reportRegEvent(HashMap actionParams);

    /**
     * 充值上报
     */
    void reportPayEvent(HashMap actionParams);

    /**
     * 创建角色上报
     */
    void reportRoleCreateEvent(HashMap actionParams);
    /**
     * 角色上报
     */
    void reportRoleUpdateEvent(HashMap actionParams);

    /**
     * 角色进入游戏
     */
    void reportEnterGameEvent(HashMap actionParams);

    /**
     * 自定义事件
     */
    void reportCustomEvent(HashMap actionParams);

    /**
     * 启动游戏
     */
    void onLaunchApp();

    /**
     * 设置用户唯一id
     */
    void setUniqueUid(String uid);

    /**
     * 设置oaid
     */
    void setOAID(String oaid);
    /**
     * 回到前台
     */
    void onResume();

    /**
     * 进入后台
     */
    void onPause();

    // 退出时处理
    void onExitApp();

    // 申请权限
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
