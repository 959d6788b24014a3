/*
 * Runs the first step of phone login, where the user types a number that may contain spaces. The
 * field is prefilled from the static show_phone, which this screen or the registration screen
 * sets. A valid entry has 11 characters once spaces are removed. It is stored in
 * PhoneCodeFragment's static phoneNum and showPhoneNum, and after 500 ms the PHONE_CODE view opens
 * and sends the SMS.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.gamesdk.baselibs.utils.TextUtils;

import org.json.JSONObject;

/**
 * 手机号登录填写页面
 */
public class PhoneInitFragment extends BaseFragment {

    public final static String TAG = "PhoneFragment";

    private LoginPresenter loginPresenter;//跳转主页面的类

    //controller
    private EditText et_phone;

    private Button btn_user_action;

    private TextView tv_go_back;

    /**
     * Shared with NormalRegFragment, which sets it when the user switches from registration with a
     * phone-like entry.
     */
    public static String show_phone = "";//保存输入过的手机号码

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");

        //回退设置
        tv_go_back = (TextView)mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);

        // 装载页面可操作的控件
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"btn_user_action"));
        btn_user_action.setOnClickListener(this);

        et_phone = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"et_login_phone"));
        // The field may hold spaces, so checkInfo and execute remove them before counting or
        // storing.
        TextUtils.addPhoneNumberTextWatcher(et_phone,null);

        registerCleanEditText(et_phone);
        registerSoftInputDoneEvent(et_phone, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        requestFocus(et_phone);
        checkPhoneInput();
    }
    /**
     * Acts only when the field is empty. If show_phone is empty, it takes the saved
     * "login_account" preference, falling back to the current user's account, and keeps it only if
     * it looks like a phone number. That pass sets show_phone but not the field, so the field is
     * filled by the next call, such as the one in onResume right after initView.
     */
    private void checkPhoneInput() {
        //若保存过手机号则取保存的值填充，若没有则从当前账号名取手机号保存
        if(et_phone!=null && android.text.TextUtils.isEmpty(et_phone.getText().toString())){
            if(android.text.TextUtils.isEmpty(show_phone)){
                String currentLoginAccount = ApplicationPrefUtils.getString(getContext(), "login_account", UserInformation.getInstance().getmUser().getLogin_account());
                if(SDKUtil.isPhoneNum(currentLoginAccount)){//手机号判断
                    show_phone=currentLoginAccount;
                }else {
                    // A saved account that is not a phone number leaves show_phone empty, so the
                    // field is not prefilled.
                    show_phone="";
                }
            }else {
                et_phone.clearAnimation();
                et_phone.setText(show_phone);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //初次加载手机号输入页面显示在输入框中的手机号码为空时取保存的账号填充
        checkPhoneInput();
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        //跳转主页面
        if(v.equals(tv_go_back)){
            // Going back uses the presenter to return to the main login view.
            loginPresenter.toMainView(getActivity());

        }else if (v.equals(btn_user_action)) {
            execute();

        }
    }

    private boolean checkInfo(String phone) {
        boolean result = false;

        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
        } else if (phone.replace(" ", "").length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
        }else {
            result = true;
        }
        return result;
    }



    private void execute() {
        final String phone = et_phone.getText().toString();
        if (checkInfo(phone)) {
            // Both static fields get the stripped number before the view changes, since
            // PhoneCodeFragment reads them in its initView.
            PhoneCodeFragment.showPhoneNum = PhoneCodeFragment.phoneNum = phone.replace(" ", "");
            next();
        }
    }

    private void next() {
        // The no-argument Handler posts to the looper of the calling thread; this path starts from
        // a click, so the view switch runs on the UI thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKFragmentManager.getInstance().goFragmentView(PhoneInitFragment.this,
                        SDKFragmentManager.PHONE_CODE);
            }
        }, 500L);
    }


    private void sendSMSRequest(final String phone){
        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
        } else if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
        } else {

            CodeManager.getInstance().getSMSCode(getActivity(), "", phone,
                    new SDKCallback() {
                        @Override
                        public void onFinished(String info) {
                            Logger.i("发送验证码返回："+info);
                            try {
                                JSONObject reply = new JSONObject(info);
                                String show_phone = reply.optString("protect_phone");
                                if (android.text.TextUtils.isEmpty(show_phone)) {
                                    show_phone = phone;
                                }

                                PhoneCodeFragment.showPhoneNum = show_phone;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            next();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

        }
    }
}
