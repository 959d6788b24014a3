/*
 * Runs the account-and-password registration screen. When the account field is empty on setup it
 * asks the server for a ready-made account and fills it in with a random password. When the
 * account field loses focus it has the server check the entry and shows a toast. Submitting
 * validates the input, requires the agreement checkbox, registers through LoginManager, and for a
 * ready-made account then shows a dialog with the credentials. The two login links switch views
 * through SDKFragmentManager and pass state by setting static fields on NormalLoginFragment and
 * PhoneInitFragment.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class NormalRegFragment extends BaseUserFragment {

    public final static String TAG = "NormalRegFragment";

    private CheckBox ckb_user_agreement;

    protected TextView tv_go_phone;
    protected TextView tv_go_account;

    private View layout_reg_register_service;
    private View tv_reg_titles;
    private TextView tv_register_service;

    /**
     * An account starting with "tgzh" counts as ready-made; a generated password is "tg" followed
     * by six digits.
     */
    private static final String PROFIX_AUTO_ACCOUNT = "tgzh";
    private static final String PROFIX_AUTO_PWD = "tg";

    /**
     * Written by the register callback and read by the account-check callback, so a check reply
     * that arrives after a successful registration shows no toast; a failed registration sets it
     * back to false.
     */
    private boolean isRegSuccess = false;

    @Override
    public void init() {
        super.init();
        Logger.i(TAG, "init");
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");
        //装载注册页面可操作的控件
        tv_reg_titles = mContentView.findViewById(
                ResourceMan.getResourceId(getActivity(), "tv_reg_titles"));

        layout_reg_register_service = mContentView.findViewById(ResourceMan
                .getResourceId(getActivity(), "layout_reg_register_service"));

        ckb_user_agreement = (CheckBox) mContentView.findViewById(ResourceMan
                .getResourceId(getActivity(), "ckb_user_agreement")
        );
        // The box starts checked when the logo is hidden or the agreement was already accepted;
        // otherwise checkInfo blocks registration until the user checks it or confirms the
        // agreement dialog.
        ckb_user_agreement.setChecked(!AccountManager.getInstance().isShowLogo()||AgreementManager.getInstance().isAgreementChecked());

        tv_register_service = (TextView) mContentView.findViewById(ResourceMan
                .getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);


        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"btn_user_action"));
        btn_user_action.setOnClickListener(this);

        tv_go_phone = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_phone_login"));
        tv_go_phone.setOnClickListener(this);

        tv_go_account = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_account_login"));
        tv_go_account.setOnClickListener(this);

        // Pressing done on the password keyboard takes the same path as tapping the register
        // button.
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });


        registerCleanEditText(et_login);
        registerCleanEditText(et_login_pwd,"iv_clean2");

        et_login.setFocusable(true);
        et_login.requestFocus();
        et_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("account reg, focus change! hasFocus:"+hasFocus );
                // The check runs only when focus leaves the account field, for example when the
                // user moves to the password field, not on every keystroke.
                if(!hasFocus){
                    final String accountStr = et_login.getText().toString();
                    LoginManager.getInstance().checkAccount(getActivity(), accountStr,
                            new SDKCallback() {
                                @Override
                                public void onFinished(String info) {
                                    if (!isRegSuccess) {
                                        parseAccountCheckResult(accountStr, info);
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                }
            }
        });
        requestAutoSetAccount();//获取默认的账号＋密码
    }

    /**
     * Reads code, msg and data.is_phone from the reply. If is_phone is 1, it suggests phone login
     * and stores the input in NormalLoginFragment.phoneNum; otherwise any code other than 2 shows
     * msg, and code 2 is only logged. A reply without a data object throws inside the try and
     * shows nothing.
     */
    private void parseAccountCheckResult(String accountStr, String info) {
        try {
            Logger.i("parseAccountCheckResult() accountStr:"+accountStr+",info:"+info);
            JSONObject resultObject = new JSONObject(info);
            int code = resultObject.optInt("code");
            String msg = resultObject.optString("msg", "");
            JSONObject data = resultObject.optJSONObject("data");
            int is_phone = data.optInt("is_phone", 0);
            if (is_phone == 1) {//输入的是手机号
                CommonUtils.showToast(SDKAppManager.getInstance().getContext(),"您输入的是手机号，请切换至手机登录");
                NormalLoginFragment.phoneNum = accountStr;

            }else if (code != 2) {
                CommonUtils.showToast(SDKAppManager.getInstance().getContext(),msg);
            }else {
                Logger.e("checkAccount fail: " + resultObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* default account & pwd */
    private boolean isAutoSetAccount(String account) {
        // Null and empty both give false; "tgzh8842" gives true, "tg8842" gives false.
        return !TextUtils.isEmpty(account) && account.startsWith(PROFIX_AUTO_ACCOUNT);
    }

    @Override
    protected void cleanDone(String inputStr) {
        super.cleanDone(inputStr);
        // Clearing a ready-made account also wipes the generated password that was paired with it.
        if (isAutoSetAccount(inputStr)) {
            et_login_pwd.setText("");
        }
    }

    private void requestAutoSetAccount() {
        // Anything the user has already typed blocks the server request, so their input is never
        // overwritten.
        if (et_login != null) {
            String account = et_login.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                return;
            }
        }
        LoginManager.getInstance().getAutoSetAccount(getActivity(),
                new SDKCallback() {
                    @Override
                    public void onFinished(String info) {
                        Logger.i("requestAutoSetAccount callback info:"+info);
                        try {
                            final String account = new JSONObject(info).optString("account", "");
                            // The activity is gone when the screen was left before the reply.
                            if(!TextUtils.isEmpty(account) && getActivity() != null) {
                                // Fields change only on the UI thread, and they are filled only if
                                // the account field is still empty there, because the user may
                                // have typed while the request was pending.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(et_login.getText().toString())) {
                                            et_login.setText(account);
                                            et_login.setSelection(account.length());
                                            // For example, a draw of 0 becomes 100000, so the
                                            // password is "tg100000"; a draw of 899999 gives
                                            // "tg999999".
                                            int random = new SecureRandom().nextInt(900000) + 100000;//[100000-999999]
                                            et_login_pwd.setText(PROFIX_AUTO_PWD + random);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    private void setAgreementChecked(boolean isChecked) {
        // The null check covers a call from the agreement dialog before initView has bound the
        // checkbox.
        if (ckb_user_agreement != null) {
            ckb_user_agreement.setChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; after that, the clicked view is matched by
        // identity against this screen's controls.
        super.onClick(v);

        if(v.equals(tv_go_back)){
            loginPresenter.toMainView(getActivity());
        }
        //注册
        else if (v.equals(btn_user_action)) {
            execute();
            //用户协议
        } else if (v.equals(tv_register_service)) {
            AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConform() {
                    setAgreementChecked(true);
                }
            },"");

        } else if (v.equals(tv_go_phone)) {//手机登录
            // The typed text is passed on only if it looks like a phone number; otherwise
            // show_phone keeps its earlier value.
            String input_et=et_login.getText().toString();
            //若当前输入的电话号码合法，则取该电话号码继续填充，否则不填充内容
            if(SDKUtil.isPhoneNum(input_et)){
                PhoneInitFragment.show_phone=input_et;
            }
            // Both links open the same ACCOUNT view, and only this static login type decides which
            // mode that view shows.
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
            SDKFragmentManager.getInstance().goFragmentView(this,
                    SDKFragmentManager.ACCOUNT);

        } else if(v.equals(tv_go_account)) {
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
            SDKFragmentManager.getInstance().goFragmentView(this,
                    SDKFragmentManager.ACCOUNT);

        } else if (v.equals(iv_pwd_eye)) {

            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);

        }
    }

    /**
     * Checks run in order and only the first failure shows its toast. The result is true only when
     * the account and password are non-empty and the agreement is checked; their format is not
     * checked here.
     */
    private boolean checkInfo(String account, String pwd) {
        boolean result = false;

        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(),
                            SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
        }
        else if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(),
                            SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
        }
        else if (!ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(),
                            SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
        }else {
            result = true;
        }

        return result;
    }

    //執行註冊帳號
    private void execute() {
        final String account = et_login.getText().toString();
        final String pwd = et_login_pwd.getText().toString();

        if (checkInfo(account, pwd)) {
            // Only the account and the password are sent; the three empty strings fill the
            // remaining register parameters.
            LoginManager.getInstance().register(getActivity()
                    , account
                    , ""
                    , ""
                    , ""
                    , pwd
                    , new SDKCallback() {
                        @Override
                        public void onFinished(String info) {
                            isRegSuccess = true;
                            // After finishActivity(), the dialog is built on the app manager's
                            // context instead of this fragment's activity, and that context must
                            // be an Activity for the cast below.
                            finishActivity();
                            if (isAutoSetAccount(account) && SDKAppManager.getInstance().getContext() != null) {
                                ((Activity)SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog shows only for a ready-made account, since
                                        // those credentials were generated rather than chosen by
                                        // the user.
                                        AccountImageDialog imageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                                        imageDialog.showDialog();
                                        imageDialog.setAccountInfo(account, pwd);
                                        imageDialog.setTipsState(1);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            isRegSuccess = false;
                        }
                    });
        }
    }

}
