/*
 * Tests SDKNetworkApi's GET, POST and compatiblePost against the test server. Each answer carries
 * code, message and data, and bodies the API cannot parse or servers it cannot reach are turned
 * into fixed error answers.
 */
package com.game.usdk.xutils.http.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanrato.h5gamessdk.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import standin.SdkServer;
import testsupport.Answers;
import testsupport.Await;
import testsupport.DeadServer;
import testsupport.WithServer;

@RunWith(RobolectricTestRunner.class)
public class SDKNetworkApiTest extends WithServer {
    private final Answers answers = new Answers();

    @Test
    public void getRequestSendsEncodedParamsAndTheApiHeaders() throws Exception {
        // "a b&c" would split the query if sent raw, so it must arrive as one value, along with a
        // platform header of "android".
        new SDKNetworkApi(activity).getRequest(Constant.CHECK_ACCOUNT_URL, params("login_account", "a b&c"), answers);
        assertEquals("onSuccess(1,账号可以使用,{\"is_phone\":0})", answers.awaitOne());
        SdkServer.Request sent = server.received().get(0);
        assertEquals("GET", sent.method);
        assertEquals("a b&c", sent.param("login_account"));
        assertEquals("android", sent.header("platform"));
    }

    @Test
    public void postRequestShowsLoadingUntilTheRefusalArrives() throws Exception {
        server.accounts.put("taken", "secret1");
        // The true flag turns on a loading dialog, which must close when the refusal for the taken
        // account arrives.
        new SDKNetworkApi(activity, true).postRequest(Constant.CHECK_ACCOUNT_URL, params("login_account", "taken"), answers);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("onError(3,账号已存在,{\"is_phone\":0})", answers.awaitOne());
        assertFalse(loading.isShowing());
        assertEquals("POST", server.received().get(0).method);
    }

    @Test
    public void compatiblePostAnswersTheLastCallback() throws Exception {
        SDKNetworkApi api = new SDKNetworkApi(activity);
        // The first answer is awaited so that the second answer can be told apart by count.
        api.postRequest(Constant.CHECK_ACCOUNT_URL, params("login_account", "first"), answers);
        answers.awaitOne();
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_account", "second");
        params.put("ignored", null);
        // compatiblePost takes no callback, so its answer goes to the callback from the previous
        // request on the same api object, and two identical answers are expected.
        api.compatiblePost(Constant.CHECK_ACCOUNT_URL, params);
        Await.until(() -> answers.calls.size() == 2);
        assertEquals(Arrays.asList("onSuccess(1,账号可以使用,{\"is_phone\":0})", "onSuccess(1,账号可以使用,{\"is_phone\":0})"), answers.calls);
        SdkServer.Request sent = server.received().get(1);
        assertEquals("second", sent.param("login_account"));
        // A parameter with a null value is left out of the request.
        assertFalse(sent.params.containsKey("ignored"));
    }

    @Test
    public void unreadableBodyAndDeadServerAreErrors() throws Exception {
        // A non-JSON body becomes code -1 with two fixed messages.
        server.on("api-check/check_account", request -> "<html>maintenance</html>");
        new SDKNetworkApi(activity).getRequest(Constant.CHECK_ACCOUNT_URL, params("login_account", "x"), answers);
        assertEquals("onError(-1,请求异常,返回数据格式异常)", answers.awaitOne());

        System.setProperty("sdk.server", DeadServer.url());
        Answers dead = new Answers();
        new SDKNetworkApi(activity).getRequest(Constant.CHECK_ACCOUNT_URL, params("login_account", "x"), dead);
        // An unreachable server gives onNetError with the fixed text "net error".
        assertEquals("onNetError(net error)", dead.awaitOne());
    }
}
