/*
 * Binds the layout's three buttons and sends each to its screen through
 * SDKFragmentManager.goFragmentView. onClick tells the buttons apart by comparing the clicked view
 * with the stored fields.
 */
package com.lanrato.h5gamessdk.fragment;

import android.view.View;

import com.gamesdk.baselibs.utils.ResourceMan;

/** The main login screen: account login, phone login or registration. */
public class MainFragment extends BaseFragment {
    private View btn_go_account_login;
    private View btn_go_phone_login;
    private View btn_go_register;

    @Override
    public void initView() {
        super.initView();
        btn_go_account_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_go_account_login"));
        btn_go_phone_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_go_phone_login"));
        btn_go_register = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_go_register"));
        btn_go_account_login.setOnClickListener(this);
        btn_go_phone_login.setOnClickListener(this);
        btn_go_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btn_go_account_login)) {
            // Sets account mode first, because NormalLoginFragment.initView moves straight on to
            // phone login when the static type is left at phone.
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
        } else if (v.equals(btn_go_phone_login)) {
            // Goes to phone login directly, without passing through the account screen.
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);
        } else if (v.equals(btn_go_register)) {
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT_REG);
        }
    }
}
