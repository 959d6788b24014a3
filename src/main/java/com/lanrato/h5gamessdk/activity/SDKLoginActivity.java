package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.User;
import com.lanrato.h5gamessdk.model.UserInformation;

/**
 * Hosts the login screens. It opens on the welcome screen when an account can log in again with
 * its token, else on account login, or on registration for a device with no account. Closing it
 * without a new login tells the game the login was cancelled.
 */
public class SDKLoginActivity extends FragmentActivity {
    private View closeIcon;
    /**
     * The user when the screen opened. finish compares by reference, so only a new User object
     * counts as a login.
     */
    private User userAtStart;
    /**
     * Set on the first finish call. The loop below ends in goBack calling finish again, and this
     * flag sends that call to super.finish instead of back into the loop.
     */
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceMan.getLayoutId(this, "sq_h5_sdk_activity_login"));
        closeIcon = findViewById(ResourceMan.getResourceId(this, "iv_close"));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userAtStart = UserInformation.getInstance().getmUser();

        SDKFragmentManager fragments = SDKFragmentManager.getInstance();
        User last = AccountManager.getInstance().getLastAccount(this);
        // A saved account with a token goes to the welcome screen. One without a token goes to
        // account login, and no saved account goes to registration.
        if (last != null && !TextUtils.isEmpty(last.getToken())) {
            BaseFragment welcome = fragments.createFragment(this, SDKFragmentManager.WELCOME);
            // This relies on the created fragment carrying an arguments bundle; a null one would
            // throw here.
            welcome.getArguments().putString("userName", last.getLogin_account());
            fragments.showFragment(this, welcome);
        } else {
            fragments.goFragmentView(this, last == null ? SDKFragmentManager.ACCOUNT_REG : SDKFragmentManager.ACCOUNT);
        }
    }

    public void hideCloseIcon() {
        closeIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        SDKFragmentManager.getInstance().goBack(this);
    }

    @Override
    public void finish() {
        if (closing) {
            super.finish();
            return;
        }
        closing = true;
        // The same object as at start means no login happened, so the game hears a cancel.
        if (UserInformation.getInstance().getmUser() == userAtStart) {
            CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_ID_LOGIN)
                    .onFailure(SQGamesSDKImpl.CODE_CANCEL, "login cancelled");
        }
        // Empties the SDK's screen stack for the next opening: goBack pops one screen a call and
        // finishes this activity once none is left.
        while (!isFinishing() && !isDestroyed()) {
            SDKFragmentManager.getInstance().goBack(this);
        }
    }
}
