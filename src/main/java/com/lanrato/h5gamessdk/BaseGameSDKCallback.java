package com.lanrato.h5gamessdk;

import android.os.Bundle;

/** The answer to one of the game's SDK calls, registered under its id in CallbackManager. */
public interface BaseGameSDKCallback {
    void onSuccess(int resultCode, Bundle bundle);

    /**
     * Network errors arrive with CODE_FAIL; server refusals keep the server's own code.
     */
    void onFailure(int resultCode, String errorInfo);
}
