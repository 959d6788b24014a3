/*
 * Holds the SDK's endpoint addresses and report keys as compile-time string constants. Most API
 * routes are built by appending query-string paths to HOSTS, and the H5 pages by appending page
 * paths to SDK_H5_URL. Payment, data-report, push, support and analytics endpoints are written out
 * as full addresses on their own hosts. Because each value is a final string made only of literals
 * and other constants, it is inlined at every use site. GameSDKApplication hands this class object
 * to SDKAppManager.init.
 */
package com.lanrato.h5gamessdk;

public final class Constant {
    /**
     * Evaluates to "Constant".
     */
    public static final String TAG = Constant.class.getSimpleName();

    public static final String SCRETKEY = "YOUR_SECRET_KEY";

    public static final String DATE_REPORT_KEY = "YOUR_REPORT_KEY";

    /**
     * Ends with "/", so the routes built from it append "index.php" or another script name with no
     * leading slash.
     */
    public static final String HOSTS = "https://mysdk.vendor.example/";
    public static final String URL_MONITOR = "http://monitorclt.vendor.example/clt/an";

    /**
     * Has no trailing slash, so each page path built from it starts with "/".
     */
    public static final String SDK_H5_URL = "https://h5.vendor.example";

    public static final String FORGET_PWD = SDK_H5_URL + "/sdk_password.html";

    public static final String SDK_REALNAME_URL = SDK_H5_URL + "/sdk_realname.html";

    /**
     * Unlike the other pages, it already carries a from=sdk query parameter.
     */
    public static final String USER_AGREEMENT = SDK_H5_URL + "/sdk_agreement.html?from=sdk";
    public static final String SDK_PAY_URL = SDK_H5_URL + "/sdk_pay.html";

    // 构建订单
    public static final String SDK_PAY_APP_URL = "https://paysdk.vendor.example/paygate.php?c=h5sdk&a=go_pay";

    // H5订单状态查询
    public static final String SDK_PAY_H5_RESULT_URL = "https://apipayh5.vendor.example/index.php?c=order&a=get_order_status";

    // app支付结果查询
    public static final String SDK_PAY_RESULT_URL = "https://apipayh5.vendor.example/index.php?c=order_android_sdk&a=get_order_status";

    public static final String SDK_HELPER_URL = SDK_H5_URL + "/sdk_helper.html";

    public static final String SDK_HELPER_URL_PORT = SDK_H5_URL + "/sdk_helper_vertical.html";

    /**
     * Routes built on HOSTS differ mostly in their c and a query parameters.
     */
    public static final String CHECK_ACCOUNT_URL = HOSTS + "index.php?c=api-check&a=check_account";

    /**
     * On a separate host, and carries only a c parameter.
     */
    public static final String INIT_URL = "https://gameapi.vendor.example/index.php?c=app-pakageinfo";

    public static final String REGISTER_URL = HOSTS + "index.php?c=api-register&a=act_register";

    public static final String LOGIN_URL = HOSTS + "index.php?c=api-login&a=act_login";

    public static final String AUTO_LOGIN_URL = HOSTS + "index.php?c=api-login&a=check_pst";

    public static final String GUEST_CHECK_URL = HOSTS + "index.php?c=api-youke&a=check_youke";

    public static final String GUEST_URL = HOSTS + "index.php?c=api-youke&a=act_try";

    public static final String GET_AUTOSET_ACCOUNT = HOSTS + "index.php?c=api-youke&a=get_account";

    /**
     * Uses a different script, with an action parameter instead of c and a.
     */
    public static final String THRID_PART_LOGIN_URL = HOSTS + "oauth_api.php?action=act_login";

    public static final String PHONE_LOGIN_URL = HOSTS + "index.php?c=api-phone_login&a=act_login";

    public static final String GET_SMS_CODE_URL = HOSTS + "index.php?c=api-phone_login&a=act_send_phone_code";

    /**
     * Also uses action rather than c and a, on register.php.
     */
    public static final String CHECK_SMS_CODE_URL = HOSTS + "register.php?action=act_verify_phone";

    // 闪验登录URL
    public static final String PHONE_SHANYAN_LOGIN_URL = HOSTS + "index.php?c=api-flashad&a=login";


    // 生成订单URL
    public static final String SDK_CREATE_ORDER_URL = "https://paysdk.vendor.example/paygate.php?c=h5sdk&a=create_order";

    /**
     * The data-report endpoints share one host and differ in the c and a parameters.
     */
    public static final String DATA_REPORT_CREATE_ROLE = "https://pushdata.vendor.example/?c=h5-push&a=create_role";

    public static final String DATA_REPORT_ENTER_GAME = "https://pushdata.vendor.example/?c=h5-push&a=enter_game_after";

    // 登录之后 但是在进入游戏之前 调用
    public static final String DATA_REPORT_PRE_ENTER_GAME_SERVER = "https://pushdata.vendor.example/?c=h5-entergame";

    public static final String DATA_REPORT_ENTER_GAME_SERVER = "https://pushdata.vendor.example/?c=h5-push&a=enter_game_server";

    public static final String SDK_KEFU_CONTROLLER_URL = "https://chatkf.vendor.example/controller/jump/index.php?action=yssdk_jump";

    // 检查防沉迷push状态URL地址
    public static final String URL_ANTI_ADDICTION_PUSH = HOSTS + "index.php?c=api-push&a=send";

    // 赠券功能访问的接口地址
    public static final String URL_VOUCHERS_COUNT = "https://apipay.vendor.example/api.php?c=rebate&a=list";
    public static final String WEB_VOUCHERS_SHARE_URL = "https://www.vendor.example/sdk/share.html";
    // 推啊效果上报接口URL
    public static final String DATA_TUIA_REPORT = "https://activity.tuia.cn/log/effect/v1?";
    public static final String FIRST_REPORT = "https://a.clickdata.vendor-stats.example/controller/pt.php";

    /**
     * Already carries its full query string, including apikey and id.
     */
    public static final String FIRST_REPORT_V2 = "https://datain.data-platform.example/api/v1/gn/sqw/platform/startup?apikey=YOUR_API_KEY&id=21";

    // 上报Cdkey接口
    public static final String URL_CHECK_CDKEY = HOSTS + "index.php?c=api-check&a=check_active_key";

    // 是否需要填写激活码
    public static final String URL_CHECK_NEED_CDKEY = HOSTS + "index.php?c=api-check&a=active_key_status";

    // 推送SDK心跳包
    public static final String PUSH_HEART_BEAT = "https://gameapi.vendor.example/?c=app-messagepush&a=heartbeat";

    // 推送SDK 上报设备的token
    public static final String PUSH_REPORT_DEVICE_TOKEN = "https://gameapi.vendor.example/?c=app-messagepush&a=userpush";

    public static final String URL_FREQUENCY_INIT = "https://gameapi.vendor.example/index.php?c=h5-showassistant&a=apptimerate";

    //游戏在线时长数据上报地址
    public static final String URL_TIME_ONLINE_INIT = "https://datain.data-platform.example/api/v1/gn/sqw/platform/online?apikey=YOUR_API_KEY&id=2";

    // 实名认证接口
    public static final String URL_REALNAME_AUTH = "https://mysdk.vendor.example/index.php?c=user-userinfo&a=act_real_name";

    //自定义事件上报地址
    public static final String URL_CUSTOM_EVENT_REPORT = "http://datain.event-platform.example/api/v1/gn/yd/game/event?apikey=YOUR_API_KEY";

    //浮标点击事件上报地址
    public static final String URL_FLOAT_CLICK_EVENT_REPORT = "https://pt.clickdata.vendor-stats.example/ps.gif?id=17";
}
