package com.longtailvideo.jwplayer.analytics;

/**
 * What the page's analytics are told about the app and the device (AnalyticsInfoFactory).
 */
public final class DeviceInfo {
    public final String appName;
    public final String appId;
    public final String sdkVersion;
    public final String deviceModel;
    public final boolean ccEnabled;
    public final boolean talkbackEnabled;
    public final String codecs;
    /**
     * 1 for a phone or tablet, 6 for a TV stick ("AFT" models), 8 for a Kindle tablet.
     */
    public final int platform;

    public DeviceInfo(String appName, String appId, String sdkVersion, String deviceModel,
                      boolean ccEnabled, boolean talkbackEnabled, String codecs, int platform) {
        this.appName = appName;
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.deviceModel = deviceModel;
        this.ccEnabled = ccEnabled;
        this.talkbackEnabled = talkbackEnabled;
        this.codecs = codecs;
        this.platform = platform;
    }
}
