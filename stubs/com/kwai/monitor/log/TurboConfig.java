/*
 * Stand-in for Kwai Turbo's com.kwai.monitor.log.TurboConfig and its builder (not rebuilt here):
 * keeps the app id and name that KSReporter sets, for TurboAgent.init's line.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public final String appId;
    public final String appName;

    TurboConfig(TurboConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    @Override
    public String toString() {
        return appId + "/" + appName;
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
