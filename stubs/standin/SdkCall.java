/*
 * Part of the stand-ins for the ad and attribution SDKs (Baidu, GDT, bytedance AppLog, Kwai Turbo,
 * PDD PAP): the one log line each call of theirs writes, so a run or a test sees what reached them.
 */
package standin;

import android.util.Log;

public final class SdkCall {
    private SdkCall() {
    }

    /** Logs Log.i(sdk, "event(param, param, ...)"). */
    public static void log(String sdk, String event, Object... params) {
        StringBuilder line = new StringBuilder(event).append('(');
        for (int i = 0; i < params.length; i++) {
            line.append(i == 0 ? "" : ", ").append(params[i]);
        }
        Log.i(sdk, line.append(')').toString());
    }
}
