/*
 * Tests HttpTask's form post, GET and JSON post against the test server. Outcomes are read through
 * an Answers recorder that serves as either callback type and renders each call as text, such as
 * "onSuccess(data,message)". Server refusals end in onError, while unknown routes and unreachable
 * hosts end in onNetError.
 */
package com.game.usdk.xutils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.game.usdk.xutils.http.response.LogResp;
import com.lanrato.h5gamessdk.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;
import testsupport.Answers;
import testsupport.DeadServer;
import testsupport.WithServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest extends WithServer {
    private final Answers answers = new Answers();

    @Test
    public void formPostShowsLoadingThenAnswersSuccess() throws Exception {
        // The cast selects the GameSDKCallback overload of post. The single-argument constructor
        // shows a loading dialog, which must be open now and gone once the answer arrives.
        new HttpTask(activity).post(Constant.CHECK_ACCOUNT_URL, params("login_account", "newbie"), (GameSDKCallback) answers);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        assertEquals("onSuccess({\"is_phone\":0},账号可以使用)", answers.awaitOne());
        assertFalse(loading.isShowing());
        SdkServer.Request sent = server.received().get(0);
        assertEquals("POST", sent.method);
        assertEquals("api-check/check_account", sent.route);
        assertEquals("newbie", sent.param("login_account"));
    }

    @Test
    public void getSendsTheParamsInTheQuery() throws Exception {
        // The space in "a b" must survive query encoding and arrive at the server decoded.
        new HttpTask(activity, false, false).get(Constant.CHECK_ACCOUNT_URL, params("login_account", "a b"), answers);
        assertEquals("onSuccess({\"is_phone\":0},账号可以使用)", answers.awaitOne());
        SdkServer.Request sent = server.received().get(0);
        assertEquals("GET", sent.method);
        assertEquals("a b", sent.param("login_account"));
    }

    @Test
    public void serverRefusalGoesToOnErrorWithDataForTheUsdkCallback() throws Exception {
        // Registering "taken" on the server makes the account check answer code 3.
        server.accounts.put("taken", "secret1");
        new HttpTask(activity).post(Constant.CHECK_ACCOUNT_URL, params("login_account", "taken"), (GameSDKCallback) answers);
        assertEquals("onError(3,账号已存在)", answers.awaitOne());

        Answers usdk = new Answers();
        // The same refusal sent through the GameUSDKCallback overload also passes the data object,
        // as a third argument.
        new HttpTask(activity).post(Constant.CHECK_ACCOUNT_URL, params("login_account", "taken"), (GameUSDKCallback) usdk);
        assertEquals("onError(3,账号已存在,{\"is_phone\":0})", usdk.awaitOne());
    }

    @Test
    public void deadPortAndUnknownEndpointAreNetErrors() throws Exception {
        // The test server has no handler for this route and answers HTTP 404, which is reported as
        // a net error rather than onError.
        new HttpTask(activity).post(Constant.URL_CHECK_CDKEY, params("login_account", "x"), (GameSDKCallback) answers);
        assertEquals("onNetError(HTTP 404)", answers.awaitOne());

        System.setProperty("sdk.server", DeadServer.url());
        Answers dead = new Answers();
        new HttpTask(activity).post(Constant.CHECK_ACCOUNT_URL, params("login_account", "x"), (GameSDKCallback) dead);
        assertTrue(dead.awaitOne(), dead.calls.get(0).startsWith("onNetError("));
        // The unreachable host receives nothing, so the server's count stays at the single 404
        // request.
        assertEquals(1, server.received().size());
    }

    @Test
    public void postJsonHandsTheEnvelopeOnUnparsed() throws Exception {
        // postJson sends the raw JSON body and hands the whole reply envelope to callback(...) as
        // text. The test strips the wrapper and parses the envelope itself.
        new HttpTask(activity).postJson(Constant.CHECK_ACCOUNT_URL, "{\"login_account\":\"json\"}", answers);
        String answer = answers.awaitOne();
        LogResp envelope = JSON.parseObject(answer.substring("callback(".length(), answer.length() - 1), LogResp.class);
        assertTrue(envelope.isSucc());
        assertEquals(SdkServer.reply(1, "账号可以使用", JSON.parseObject("{\"is_phone\":0}")), envelope.result);
        assertEquals("{\"login_account\":\"json\"}", server.received().get(0).body);
    }
}
