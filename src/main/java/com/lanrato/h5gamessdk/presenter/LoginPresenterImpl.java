/*
 * Implements the login screens' way back by asking the SDKFragmentManager singleton to show its
 * MAIN fragment in the given activity.
 */
package com.lanrato.h5gamessdk.presenter;

import android.support.v4.app.FragmentActivity;

import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;

public class LoginPresenterImpl implements LoginPresenter {
    @Override
    public void toMainView(FragmentActivity activity) {
        SDKFragmentManager.getInstance().goFragmentView(activity, SDKFragmentManager.MAIN);
    }
}
