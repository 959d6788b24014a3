/*
 * Runs the second step of phone login, using the number that PhoneInitFragment left in the static
 * phoneNum. On setup it requests an SMS code, starts the countdown and shows the number with its
 * middle digits masked. A new code is sent only while the countdown view is enabled and
 * CountDownView.isSendCodeValid is set. A successful send restarts the countdown and may replace
 * showPhoneNum with the server's protect_phone value. Entering all six digits clicks the submit
 * button, which calls LoginManager.phoneLogin with the number and the code.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.gamesdk.baselibs.view.verifycationcodeview.VerificationCodeView;

import org.json.JSONObject;

public class PhoneCodeFragment extends BaseFragment {

    public final static String TAG = "PhoneCodeFragment";

    private VerificationCodeView verificationCodeView;

    private LoginPresenter loginPresenter;

    private Button btn_user_action;

    private CountDownView count_down_view;

    private TextView tv_go_back;
    /**
     * Holds the number with spaces removed; every request uses this value.
     */
    public static String phoneNum = "";//保存输入框中的手机号码
    /**
     * The displayed number; a successful SMS reply can replace it with the protect_phone value.
     */
    public static String showPhoneNum = "";//用于显示的手机号码

    private TextView tv_go_phone_code_login;

    private TextView tv_phone_code_tips;

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView");

        tv_go_back = (TextView)mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);

        // 装载验证码页面可操作的控件
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"btn_user_action"));
        btn_user_action.setOnClickListener(this);

        // 倒数计时间
        count_down_view = (CountDownView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"count_down_view"));

        count_down_view.setOnClickListener(this);
        tv_go_phone_code_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_phone_code_login"));
        tv_go_phone_code_login.setOnClickListener(this);

        tv_phone_code_tips = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_phone_code_tips"));

        verificationCodeView = (VerificationCodeView) mContentView
                .findViewById(ResourceMan.getResourceId(getActivity(), "view_register_verify_code_vcview"));

        // The completion listener compares the input length with this count, so the code length is
        // set in one place.
        verificationCodeView.setEtNumber(6); //设置验证码位数
        verificationCodeView.clearInputContent();
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The length check keeps a partly filled code from being submitted.
                if (verificationCodeView.getInputContent().length() == verificationCodeView.getEtNumber()) {//输入完成
                    btn_user_action.performClick();
                }
            }

            @Override
            public void deleteContent() {
            }
        });


        requestFocus(verificationCodeView.getEditText());
        // The request is asynchronous, so the countdown starts here without waiting for the reply,
        // and a successful reply calls startCountDown again.
        getVerifyCode();
        if (count_down_view.isEnabled()) {
            startCountDown();

            updatePhoneText();
        }

    }

    /**
     * Masks characters 3 to 6, so "13812345678" becomes "138****5678". The string needs at least 7
     * characters or substring throws. The masked number is colored.
     */
    private void updatePhoneText() {
        // With an empty number the tips text is left unchanged instead of being cleared.
        if(!TextUtils.isEmpty(showPhoneNum)){
            String number = showPhoneNum.substring(0, 3) + "****" + showPhoneNum.substring(7);

            String str= "验证码发送至："+number;

            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7B23")),
                    str.lastIndexOf(number), str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_phone_code_tips.setText(ss);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because showPhoneNum is static and may have changed while this view was hidden, the tips
        // text is rebuilt each time the view resumes.
        updatePhoneText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        //回退设置
        if(v.equals(tv_go_back)){
            // Going back returns to the phone-entry view so the user can change the number.
            SDKFragmentManager.getInstance().goFragmentView(this,
                    SDKFragmentManager.PHONE_INIT);
        }

        else if (v.equals(count_down_view)) {
            getVerifyCode();

        } else if (v.equals(tv_go_phone_code_login)) {

            SDKFragmentManager.getInstance().goFragmentView(this,
                    SDKFragmentManager.PHONE_PWD);

        } else if (v.equals(btn_user_action)) {
            execute();

		}
    }

    /**
     * Checks run in order and only the first failure shows a toast. The phone must be exactly 11
     * characters and the code only non-empty; code length is enforced by the auto-submit listener,
     * not here.
     */
    private boolean checkInfo(final String phone,  final String verify_code) {
        boolean result = false;

        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
        } else if (phone.length() != 11) {
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
        } else if(StringVerifyUtil.isEmpty(verify_code)){
            SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_CODE_EMPTY")));
        } else {
            result = true;
        }

        return result;
    }

    private void execute() {
        // An empty phoneNum means the phone-entry step never stored a number, so the user is sent
        // back instead of shown a validation error.
        if(TextUtils.isEmpty(phoneNum)){
            CommonUtils.showToast(getActivity(), "请返回上一步输入手机号码");
            return;
        }
        // The stripped number is written back to the static field, so later sends also use it
        // without spaces.
        phoneNum = phoneNum.replace(" ","");
        final String verify_code = verificationCodeView.getInputContent().trim();

        if(checkInfo(phoneNum, verify_code)){

            LoginManager.getInstance().phoneLogin(getActivity(), phoneNum, verify_code, new SDKCallback() {
                @Override
                public void onFinished(String info) {
                    finishActivity();
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void getVerifyCode(){
        
        // Both gates must pass: the countdown view must be enabled, and the static flag, which
        // every CountDownView shares, must be set.
        if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
            sendSMSRequest();
        }
    }

    private void sendSMSRequest(){
        // Reads the shared static number, so a resend always uses the number stored by the
        // phone-entry step.
        final String phone = phoneNum;


        if (StringVerifyUtil.isEmpty(phone)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
        } else if (phone.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
        } else {
            // The countdown restarts only on success; on failure nothing happens and the resend
            // control stays as it was.
            CodeManager.getInstance().getSMSCode(getActivity(), "", phone,
                    new SDKCallback() {
                        @Override
                        public void onFinished(String info) {

                            startCountDown();

                            try {
                                JSONObject reply = new JSONObject(info);
                                // When protect_phone is absent, the number shown keeps its earlier
                                // value.
                                String show_phone = reply.optString("protect_phone");
                                if (!TextUtils.isEmpty(show_phone)) {
                                    showPhoneNum = show_phone;
                                    updatePhoneText();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

        }
    }


    private void startCountDown() {

        if (count_down_view != null) {
            // The view is prepared before it starts; the null check covers calls made before
            // initView has bound the view.
            count_down_view.prepareCountDownTime();
            count_down_view.startCountDownTime();
        }

    }


}
