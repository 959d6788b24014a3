package com.game.usdk.xutils.tools.net;

import static org.junit.Assert.assertEquals;

import com.lanrato.h5gamessdk.Constant;

import org.junit.After;
import org.junit.Test;

public class HttpUtilsTest {
    private final String setting = System.getProperty("sdk.server");

    @After
    public void restore() {
        if (setting == null) {
            System.clearProperty("sdk.server");
        } else {
            System.setProperty("sdk.server", setting);
        }
    }

    @Test
    public void settingSendsToItsServerKeepingPathAndQuery() {
        System.clearProperty("sdk.server");
        assertEquals(Constant.LOGIN_URL, HttpUtils.serverUrl(Constant.LOGIN_URL));
        System.setProperty("sdk.server", "http://127.0.0.1:41234");
        assertEquals("http://127.0.0.1:41234/index.php?c=api-login&a=act_login", HttpUtils.serverUrl(Constant.LOGIN_URL));
        assertEquals("http://127.0.0.1:41234/?c=h5-push&a=create_role", HttpUtils.serverUrl(Constant.DATA_REPORT_CREATE_ROLE));
    }
}
