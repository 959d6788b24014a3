/*
 * Login screen that signs a user in with a phone number and a password. The phone number is not
 * typed here: execute reads it from the static PhoneCodeFragment.phoneNum, and only the password
 * comes from et_phone_pwd. Clicks are routed in onClick: back goes to the PHONE_INIT screen, the
 * code-login link goes to PHONE_CODE, the eye toggles how the password is shown, and the action
 * button runs execute. execute validates with checkInfo, then calls LoginManager.normalLogin, and
 * finishes the activity on success.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

/**
 * 手机密码登录p2m3
 */
public class PhonePwdFragment extends BaseFragment {

	public static final String TAG = "PhonePwdFragment";
	private TextView tv_go_back;
	private Button btn_user_action;
	private TextView tv_go_phone_code_login;
	private EditText et_phone_pwd;
	private LoginPresenter loginPresenter;

	/**
	 * Flipped by each tap on iv_pwd_eye and handed to changePwdDisplayState; initView applies this
	 * starting value once.
	 */
	protected boolean isPwdDisplay = true;

	@Override
	public void init() {
		super.init();
		// 初始化Presenter
		loginPresenter = new LoginPresenterImpl();
	}

	@Override
	public void initView() {
		super.initView();
		Logger.i(TAG, "initView");
		tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
		tv_go_back.setClickable(true);
		tv_go_back.setOnClickListener(this);
		btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
		btn_user_action.setOnClickListener(this);
		/** 手机快捷登录 */
		tv_go_phone_code_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_code_login"));
		tv_go_phone_code_login.setOnClickListener(this);
		et_phone_pwd =  (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_phone_pwd"));
		// The keyboard's done key goes through performClick, so it takes the same onClick →
		// execute path as a tap, with the same validation.
		registerSoftInputDoneEvent(et_phone_pwd, new SoftInputDoneEvent(){
			@Override
			public void doneEvent() {
				if(btn_user_action != null){
					btn_user_action.performClick();
				}
			}
		});
		// Applies the initial state so the field matches isPwdDisplay before any toggle.
		changePwdDisplayState(et_phone_pwd, isPwdDisplay);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// At most one branch runs per click; clicks on views not listed here fall through and do
		// nothing in this method.
		if (v.equals(tv_go_back)) {
			SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);
		} else if (v.equals(tv_go_phone_code_login)) {
			SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_CODE);
		}else if (v.equals(iv_pwd_eye)) {
			isPwdDisplay = !isPwdDisplay;
			changePwdDisplayState(et_phone_pwd, isPwdDisplay);
		}else if (v.equals(btn_user_action)) {// 完成登录
			execute();
		}
	}
	
	/**
	 * 信息校验
	 * @param phoneNum
	 * @param pwd
	 * @return
	 */
	private boolean checkInfo(String phoneNum, String pwd) {
		boolean result = false;
		if(StringVerifyUtil.isEmpty(phoneNum)){
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
		}else if (phoneNum.replace(" ", "").length() != 11) {
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
		}else if(StringVerifyUtil.isEmpty(pwd)){
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * 完成登录
	 */
	private void execute(){
		// Taken from the value PhoneCodeFragment holds statically, not from a field on this
		// screen.
		String phoneNum = PhoneCodeFragment.phoneNum;
		String pwd = et_phone_pwd.getText().toString();
		// 校验用户信息
		if(checkInfo(phoneNum, pwd)){
			// The empty fourth argument is passed as is; a login closes the login screens, as the
			// other screens do.
			LoginManager.getInstance().normalLogin((Activity)getContext(),phoneNum,pwd,"",new SDKCallback(){

				@Override
				public void onFinished(String info) {
					Logger.d("手机密码登录:"+info);
					finishActivity();
				}

				@Override
				public void onFailure() {
					Logger.d("手机密码登录 onFailure");
				}
			});
		}
	}

}
