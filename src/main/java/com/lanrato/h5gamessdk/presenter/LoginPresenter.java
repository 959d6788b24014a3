package com.lanrato.h5gamessdk.presenter;

import android.support.v4.app.FragmentActivity;

/** Navigation shared by the login screens. */
public interface LoginPresenter {
    /** Back to the main login screen. */
    void toMainView(FragmentActivity activity);
}
