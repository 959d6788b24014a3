package com.lanrato.h5gamessdk.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;

/** A screen with an account and a password field: account login and registration. */
public class BaseUserFragment extends BaseFragment {
    protected EditText et_login;
    protected EditText et_login_pwd;
    protected Button btn_user_action;
    protected TextView tv_go_back;
    /** Starts true, so the password shows as text until the eye is tapped. */
    protected boolean isPwdDisplay = true;
    protected LoginPresenter loginPresenter;

    @Override
    public void init() {
        super.init();
        // Made in init, before initView, so views and clicks can rely on it.
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        et_login = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login"));
        et_login_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_pwd"));
        tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        // Every layout of these screens needs tv_go_back; a missing one throws here.
        tv_go_back.setOnClickListener(this);
        // Sets the field and the eye to isPwdDisplay before the user sees them.
        changePwdDisplayState(et_login_pwd, isPwdDisplay);
    }
}
