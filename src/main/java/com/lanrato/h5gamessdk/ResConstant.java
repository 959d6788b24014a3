/*
 * Holds resource names only, no ids: each value must equal the name of a resource bundled with the
 * app, because it is matched by name at run time. Renaming a resource without changing its
 * constant here still compiles but leaves the lookup with nothing to find.
 */
package com.lanrato.h5gamessdk;

/**
 * The resource name behind each key that the SDK code hands to SDKAppManager.getResName: the
 * fragments' layouts, the dialogs' layouts and style, and the toasts' strings.
 */
public final class ResConstant {
    /**
     * Layout names of the login screens, each used as a "layout" resource.
     */
    public static final String WELCOME_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_welcome";
    public static final String MAIN_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_main";
    public static final String NORMAL_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_normal_login";
    public static final String NORMAL_REG_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_normal_reg";
    public static final String PHONE_INIT_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_phone_init";
    public static final String PHONE_CODE_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_phone_code";
    public static final String PHONE_PWD_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_fragment_phone_pwd";

    /**
     * These two are style names, looked up as "style" resources, unlike the layout names around
     * them.
     */
    public static final String SDK_DIALOG_STYLE = "SQH5SDKDialog";
    public static final String SDK_DIALOG_STYLE_NOBG = "SQH5SDKDialogNoBg";
    /**
     * Layout names of the dialogs and of the image selection view.
     */
    public static final String SDK_DIALOG_AGREENMENT = "sq_h5_sdk_dialog_agreement";
    public static final String SDK_DIALOG_ANTI_ADDICTION = "sq_h5_sdk_dialog_anti_addiction";
    public static final String SDK_DIALOG_GIFT_TIPS_AUTH = "sq_h5_sdk_dialog_gift_tips_auth";
    public static final String SDK_DIALOG_NOTICE = "sq_h5_sdk_dialog_notice";
    public static final String SDK_LAYOUT_IMAGE_SELECT = "sq_h5_sdk_layout_image_select";

    /**
     * String resource names for the toasts shown when a login field fails its check.
     */
    public static final String SDK_ACCOUNT_EMPTY = "sq_h5_sdk_account_empty";
    public static final String SDK_PWD_EMPTY = "sq_h5_sdk_pwd_empty";
    public static final String SDK_NOT_READ_USER_AGREEMENT = "sq_h5_sdk_not_read_user_agreement";
    public static final String SDK_PHONE_EMPTY = "sq_h5_sdk_phone_empty";
    public static final String SDK_PHONE_ERROR = "sq_h5_sdk_phone_error";
    public static final String SDK_CODE_EMPTY = "sq_h5_sdk_code_empty";
}
