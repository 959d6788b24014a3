package testsupport;

import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's side of the SDK callbacks: one recorder registered for every id (CallbackManager
 * keeps the first registration), noting each answer as "id:onSuccess(code,login_account)" or
 * "id:onFailure(code,msg)".
 */
public final class SdkAnswers implements BaseGameSDKCallback {
    /**
     * Synchronized so that answers delivered off the main thread can be added while a test reads
     * the list.
     */
    public static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    private final int id;

    private SdkAnswers(int id) {
        this.id = id;
    }

    /** Starts the SDK's callbacks afresh, as at the game's start, with the recorder registered. */
    public static void register() {
        heard.clear();
        // CallbackManager keeps the first registration for an id. Dropping its instance lets these
        // recorders replace those of an earlier test.
        ReflectionHelpers.setStaticField(CallbackManager.class, "instance", null);
        for (int id : new int[]{SQGamesSDKImpl.CALLBACK_ID_INIT, SQGamesSDKImpl.CALLBACK_ID_LOGIN, SQGamesSDKImpl.CALLBACK_ID_LOGOUT}) {
            CallbackManager.getInstance().setCallback(id, new SdkAnswers(id));
        }
    }

    @Override
    public void onSuccess(int resultCode, Bundle bundle) {
        // getString gives null when the bundle has no login_account, which shows as "null" in the
        // record.
        heard.add(id + ":onSuccess(" + resultCode + "," + bundle.getString("login_account") + ")");
    }

    @Override
    public void onFailure(int resultCode, String errorInfo) {
        heard.add(id + ":onFailure(" + resultCode + "," + errorInfo + ")");
    }
}
