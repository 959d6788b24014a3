package com.elsavia.tagent;

/**
 * Settings of the agent; TagentManager reads them once, at init.
 */
public class TagentConfig {
    /**
     * Defaults are empty strings, not null.
     */
    public String appId = "";
    public String appVersion = "";
    public String channel = "";
    public String userId = "";
    public String sdkVersion = "1.0";
    /** Name of the encrypted event file under the app's files folder. */
    public String fileSetting = "tagent_events";
    /** The event collector's URL. */
    public String uploadSetting = "https://tagent.vendor.example/index.php?c=tagent&a=collect";
    public int flushInterval = 30000;
    public long uploadInterval = 60000;

    @Override
    public String toString() {
        // The intervals are left out of this text.
        return "TagentConfig{appId=" + appId + ", appVersion=" + appVersion + ", channel=" + channel
                + ", userId=" + userId + ", sdkVersion=" + sdkVersion + ", file=" + fileSetting
                + ", upload=" + uploadSetting + "}";
    }
}
