package com.elsavia.sdk;

import android.app.Application;

/**
 * What GismSDK.init needs: the Application and the app's id and channel.
 */
public class GismConfig {
    final Application application;
    final String appId;
    final String appChannel;

    private GismConfig(Builder builder) {
        application = builder.application;
        appId = builder.appId;
        appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private String appId = "";
        private String appChannel = "";

        Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appId) {
            this.appId = appId;
            return this;
        }

        /** The agent sends no app name. */
        public Builder appName(String appName) {
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
