package com.lanrato.h5gamessdk.manager;

import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.IGameSDK;

/** The SDK settings of game.cfg that the SDK's screens read. */
public class InitConfigManager {
    private static final InitConfigManager instance = new InitConfigManager();

    public static InitConfigManager getInstance() {
        return instance;
    }

    public static class FloatConfig {
        private final boolean showFloat;

        /**
         * Package-private, so only this manager builds one.
         */
        FloatConfig(boolean showFloat) {
            this.showFloat = showFloat;
        }

        public boolean isShowFloat() {
            return showFloat;
        }
    }

    /** Whether game.cfg switches this setting on ("1"). */
    boolean isOn(String key) {
        // Reads game.cfg again on every call. A missing key counts as "0", and any value other
        // than exactly "1", such as "true", is off.
        return "1".equals(SDKUtil.readPropertites(SDKAppManager.getInstance().getContext(), IGameSDK.CONFIG_GAME_NAME)
                .getProperty(key, "0"));
    }

    /** game.cfg's SDK_CONFIG_FLOATVIEW_IS_SHOW allows the float ball. */
    public FloatConfig getFloatConfig() {
        return new FloatConfig(isOn(IGameSDK.CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW));
    }
}
