/*
 * Defines the contract for the SDK entry object and its shared constants. Host activities forward
 * their lifecycle, new-intent, activity-result and permission callbacks through its methods. The
 * constants give the version, the config file names, UI style codes, keys of the role data map,
 * dataType codes, user-center types and config keys. As interface fields, all of them are
 * implicitly public static final.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

public interface IGameSDK {

    String SDK_VERSION = "3.20.1";

    String CONFIG_GAME_NAME = "game.cfg";

    String CONFIG_CHANNEL_NAME = "channel.cfg";

    // sdk页面样式 SDK_UI_STYLE_HASLOGO=1  SDK_UI_STYLE_NOLOGO=0 SDK_UI_STYLE_NOLOGO_NOFLOAT=-1
    /**
     * 带logo的
     */
    int SDK_UI_STYLE_HASLOGO = 1;
    /**
     * 无logo
     */
    int SDK_UI_STYLE_NOLOGO = 0;
    /**
     * 无logo 无悬浮框
     */
    int SDK_UI_STYLE_NOLOGO_NOFLOAT = -1;


    // data 字段需要传递值的key
    String BALANCE = "balance";
    /**
     * Keys expected in the data map whose dataType selects one of the codes below.
     */
    String DATATYPE = "dataType";
    String ROLEID = "roleId";
    String ROLENAME = "roleName";
    String ROLELEVEL = "roleLevel";
    String SERVERID = "serverId";
    String SERVERNAME = "serverName";
    String VIPLEVEL = "vipLevel";
    // 使用extData来实现透传
    String EXTDATA = "extData";

    /**
     * dataType 定义的常量
     */
    // 角色进入游戏前的上报
    int DATA_TYPE_PRE_ENTER_GAME = 1000;
    // 角色进入游戏后的上报
    int DATA_TYPE_ENTER_GAME = 1003;
    // 角色创建
    int DATA_TYPE_CREATE_ROLE = 1002;
    //角色升级
    int DATA_TYPE_ROLE_UPDATE = 1004;
    // 服务器信息
    int DATA_TYPE_SERVER_INFO = 1001;
    /**
     * Falls outside the 1000 to 1004 range of the role and server reports.
     */
    int DATA_TYPE_CUSTOM_EVENT = 3000;

    /**
     * 用户中心类型
     */
    // 用户中心
    int USER_CENTER_TYPE_USER = 1;
    // 礼品中心
    int USER_CENTER_TYPE_GIFT = 2;
    // 客服中心
    int USER_CENTER_TYPE_SERVICE = 3;

    /**
     * Shares the value 1001 with DATA_TYPE_SERVER_INFO, so code that switches on dataType cannot
     * tell the two apart.
     */
    @Deprecated
    int DATA_TYPE_PRE_CREATE_ROLE = 1001;

    /**
     * 生命周期回调
     */
    void onStart(Activity activity);
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onCreate(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Intent intent);
    /**
     * Forwards the host activity's result together with that activity.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    /**
     * Unlike the lifecycle methods, it takes no Activity.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";
    String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";
    /**
     * The constant name has an extra "SDK_" that its value "SDK_CONFIG_HASLOGO" lacks, so compare
     * against the value, not the name.
     */
    String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";
    String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";
    String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";
    String CONFIG_KEY_SDK_CONFIG_GDT_ACTIVE_TEST = "SDK_CONFIG_GDT_ACTIVE_TEST";
    String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";
    String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";
    String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";
    String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

    /**
     * Keys read from the SDK configuration.
     */
    String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";
    // 是否开启游客登录
    String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";

}
