/*
 * Holds the three fields that LoginManager parses from a login reply with fastjson. Each starts as
 * "", so the empty User the session keeps when logged out has no null fields.
 */
package com.lanrato.h5gamessdk.model;

/** The logged-in user as the sign-in server answers it. */
public class User {
    private String uid = "";
    private String login_account = "";
    private String token = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
