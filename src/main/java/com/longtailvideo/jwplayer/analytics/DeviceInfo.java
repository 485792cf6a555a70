/*
 * An immutable bundle of app and device facts, set once in the constructor. Every field is public
 * and final, so readers take the values directly and nothing can change them afterwards.
 */
package com.longtailvideo.jwplayer.analytics;

/**
 * What the page's analytics are told about the app and the device (AnalyticsInfoFactory).
 */
public class DeviceInfo {
    public final String appName;
    public final String appId;
    public final String sdkVersion;
    public final String deviceModel;
    public final boolean ccEnabled;
    public final boolean talkbackEnabled;
    public final String codecs;
    public final int platform;

    /**
     * Stores the arguments in the order given with no checks, so null strings and any platform
     * number pass through unchanged.
     */
    public DeviceInfo(String appName, String appId, String sdkVersion, String deviceModel, boolean ccEnabled,
                      boolean talkbackEnabled, String codecs, int platform) {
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
