package com.lanrato.h5gamessdk.model;

/** The SDK's session: the user of the last login, an empty user when nobody is logged in. */
public class UserInformation {
    private static final UserInformation instance = new UserInformation();

    private User mUser = new User();
    private boolean login;

    public static UserInformation getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public User getmUser() {
        return mUser;
    }

    /**
     * Any user, even an empty one, marks the session logged in. logout is the only way back to
     * false.
     */
    public void setmUser(User user) {
        mUser = user;
        login = true;
    }

    public void logout() {
        mUser = new User();
        login = false;
    }
}
