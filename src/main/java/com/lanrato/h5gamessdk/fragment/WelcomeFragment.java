/*
 * Welcome screen that shows a looping loading animation and the user's name, then tries an
 * automatic login after a 1000 ms delay. A success finishes the activity. A failure, or a tap on
 * switch account, opens the account UI: the registration screen when no account is saved,
 * otherwise the normal login screen with the saved login type. Pending auto-login callbacks are
 * cleared both on switch and when the view is destroyed.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

public class WelcomeFragment extends BaseFragment {

	/**
	 * Created in initView, so its delayed task runs on that thread's looper.
	 */
	private Handler mHandler;
	private ImageView iv_loading;
	private TextView tv_welcome_user;
	private AnimationDrawable anim;
	private Button mSwitchAccountBtn;
	
	/**是否自动去登录*/
	private boolean isAutoGoLogin = true;
	
	@Override
	public void init() {
		super.init();
	}
	
    @Override
    public void initView() {
        super.initView();
        // Only works when the host is SDKLoginActivity; any other host throws ClassCastException
        // here.
        final SDKLoginActivity activity = (SDKLoginActivity)getActivity();
        activity.hideCloseIcon();
        iv_loading = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(activity, "iv_loading"));
        // The view's background must be an AnimationDrawable; setOneShot(false) makes it loop
        // until the view goes away.
        anim = (AnimationDrawable) iv_loading.getBackground();
        anim.setOneShot(false);
        anim.start();
        tv_welcome_user = (TextView) mContentView.findViewById(ResourceMan.getResourceId(activity, "tv_welcome_user"));
        String userName = getArguments().getString("userName");
        // With no userName argument, the text view keeps the text from its layout.
        if(StringVerifyUtil.isNotEmpty(userName)){
        	tv_welcome_user.setText(" "+userName);
        }
        
    	mHandler = new Handler();
    	// The one-second delay gives the user time to tap switch account before the auto-login
    	// starts.
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isAutoGoLogin){
					autoLogin();
				}else{
					Logger.d("切换账号 - 被拦截");
				}
			}
		}, 1000);
    	mSwitchAccountBtn = (Button) mContentView.findViewById(ResourceMan.getResourceId(activity, "btn_switch_account"));
    	mSwitchAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAutoGoLogin = false;//切换账号要拦截自动登录
				if(mHandler != null){
					mHandler.removeCallbacksAndMessages(null);
				}
				goAccountUI();
			}
		});
    }
    
    /** The pending auto login goes with the view, so it never runs for a screen that was left. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**自动登录*/
    private void autoLogin(){
    	LoginManager.getInstance().autoLogin(getActivity(), new SDKCallback(){
			@Override
			public void onFinished(String info) {
				finishActivity();
			}
			@Override
			public void onFailure() {
				// Unlike the success path, this checks that the fragment is still attached before
				// navigating.
				if (getActivity() != null) {
					goAccountUI();
				}
			}
    	});
    }
    
    private void goAccountUI(){
    	boolean noSavedAccount = false;
		// No saved accounts (size 0) leads to registration; otherwise the saved-account login
		// screen is shown.
		if(AccountManager.getInstance().getAccountsList(getActivity()).size() <= 0){//判断是否有账号登录
			noSavedAccount = true;
		}
		if(noSavedAccount){
			SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT_REG);
		}else{
			// Sets the static login type from preferences, defaulting to LOGIN_TYPE_ACCOUNT,
			// before the login screen is shown.
			NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(getActivity(),"KEY_LOGIN_TYPE",NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
			SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
		}
    }
    
}
