package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts that logged in on this device, the last one first, each with the token that the
 * welcome screen's auto login sends.
 */
public class AccountManager {
    private static final String KEY_ACCOUNTS = "sdk_accounts";
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public List<User> getAccountsList(Context context) {
        // A missing preference parses as "[]", and a null parse becomes an empty list, so callers
        // never get null.
        List<User> accounts = JSON.parseArray(ApplicationPrefUtils.getString(context, KEY_ACCOUNTS, "[]"), User.class);
        return accounts == null ? new ArrayList<User>() : accounts;
    }

    /** The account of the last login, null when none is saved. */
    public User getLastAccount(Context context) {
        List<User> accounts = getAccountsList(context);
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public void saveAccount(Context context, User user) {
        List<User> accounts = getAccountsList(context);
        for (Iterator<User> it = accounts.iterator(); it.hasNext(); ) {
            // An entry with the same login account is replaced, not duplicated. The new entry goes
            // to the front and becomes the last account.
            if (it.next().getLogin_account().equals(user.getLogin_account())) {
                it.remove();
            }
        }
        accounts.add(0, user);
        // The whole list is rewritten on each save.
        ApplicationPrefUtils.setString(context, KEY_ACCOUNTS, JSON.toJSONString(accounts));
    }

    /** game.cfg's SDK_CONFIG_HASLOGO shows the SDK's logo. */
    public boolean isShowLogo() {
        return InitConfigManager.getInstance().isOn(IGameSDK.CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO);
    }
}
