/*
 * Implements four request-callback interfaces at once, so one recorder can be handed to any of
 * them. Each method appends its name and arguments to calls in arrival order, with a null argument
 * printed as "null".
 */
package testsupport;

import com.game.usdk.xutils.http.Callback;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.GameUSDKCallback;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;

import java.util.ArrayList;
import java.util.List;

/** Records each answer a request callback got, as "method(args)". */
public class Answers implements Callback, GameSDKCallback, GameUSDKCallback, SDKNetworkCallback {
    public final List<String> calls = new ArrayList<>();

    /**
     * Waits for a first answer, idling the main looper for up to 15 seconds through Await.until,
     * and returns it; later answers stay in calls.
     */
    public String awaitOne() throws Exception {
        Await.until(() -> !calls.isEmpty());
        return calls.get(0);
    }

    @Override
    public void callback(String resp) {
        calls.add("callback(" + resp + ")");
    }

    @Override
    public void onSuccess(String data, String msg) {
        calls.add("onSuccess(" + data + "," + msg + ")");
    }

    @Override
    public void onError(int code, String msg) {
        calls.add("onError(" + code + "," + msg + ")");
    }

    @Override
    public void onError(int code, String msg, String data) {
        calls.add("onError(" + code + "," + msg + "," + data + ")");
    }

    @Override
    public void onNetError(String err) {
        calls.add("onNetError(" + err + ")");
    }

    @Override
    public void onSuccess(int code, String msg, String data) {
        calls.add("onSuccess(" + code + "," + msg + "," + data + ")");
    }
}
