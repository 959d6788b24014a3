/*
 * Stand-in for bytedance AppLog's com.bytedance.applog.InitConfig (not rebuilt here): keeps the
 * app id and channel that JRTTReporter sets, for AppLog.init's line.
 */
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * Keeps nothing, unlike AppLog's InitConfig, which stores the setting for init.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setLogger(ILogger logger) {
    }

    @Override
    public String toString() {
        return appId + "/" + channel;
    }
}
