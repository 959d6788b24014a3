/*
 * initView wires up both fields' clean icons (iv_clean and iv_clean2) and lets the keyboard's done
 * key on the password field press the login button. It also fills the account field from
 * AccountManager's last account. Other screens steer this one through the static fields
 * currentLoginType and phoneNum. A phone type is reset to account before the screen moves on, so
 * it takes effect once. execute checks the input and calls LoginManager.normalLogin, closing the
 * activity only on success.
 */
package com.lanrato.h5gamessdk.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.User;

/**
 * Account and password login, filled with the last account. Opened with the phone login type, it
 * goes on once to phone login, offering the phone number typed on the registration screen.
 */
public class NormalLoginFragment extends BaseUserFragment {
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final int LOGIN_TYPE_PHONE = 2;

    /**
     * Static, so it is set by whichever screen opens this one and read in initView.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;
    /** A phone number typed where an account was asked for. */
    public static String phoneNum = "";

    private TextView tv_go_reg;
    private TextView tv_go_phone_login;

    @Override
    public void initView() {
        super.initView();
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
        tv_go_reg = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_reg"));
        tv_go_reg.setOnClickListener(this);
        tv_go_phone_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_login"));
        tv_go_phone_login.setOnClickListener(this);
        registerCleanEditText(et_login);
        registerCleanEditText(et_login_pwd, "iv_clean2");
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                // performClick goes through onClick, so the done key runs the same checks as a tap
                // on the button.
                btn_user_action.performClick();
            }
        });

        User last = AccountManager.getInstance().getLastAccount(getActivity());
        // Fills the field only while it is empty, leaving any text already there.
        if (last != null && et_login.length() == 0) {
            et_login.setText(last.getLogin_account());
        }
        if (currentLoginType == LOGIN_TYPE_PHONE) {
            // taken once, so coming back here shows account login
            currentLoginType = LOGIN_TYPE_ACCOUNT;
            goPhoneLogin();
        }
    }

    private void goPhoneLogin() {
        // The number is offered only when it passes isPhoneNum; otherwise the phone screen opens
        // without a prefilled number.
        if (SDKUtil.isPhoneNum(phoneNum)) {
            PhoneInitFragment.show_phone = phoneNum;
        }
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            // Back goes through the presenter's toMainView, not SDKFragmentManager.goBack.
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(btn_user_action)) {
            execute();
        } else if (v.equals(tv_go_reg)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT_REG);
        } else if (v.equals(tv_go_phone_login)) {
            goPhoneLogin();
        } else if (v.equals(iv_pwd_eye)) {
            // isPwdDisplay starts true in BaseUserFragment, so the first tap masks the password.
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);
        }
    }

    private void execute() {
        // Only the account is trimmed, so "  abc " is sent as "abc" while spaces in the password
        // are kept.
        String account = et_login.getText().toString().trim();
        String pwd = et_login_pwd.getText().toString();
        // The account is checked first, so when both fields are empty only the account toast
        // shows.
        if (StringVerifyUtil.isEmpty(account)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY"));
        } else if (StringVerifyUtil.isEmpty(pwd)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY"));
        } else {
            LoginManager.getInstance().normalLogin(getActivity(), account, pwd, "", new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    // finishActivity does nothing if the fragment has already left its activity
                    // before the reply arrives.
                    finishActivity();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }
}
