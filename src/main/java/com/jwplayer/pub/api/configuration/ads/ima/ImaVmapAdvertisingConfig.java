/*
 * Holds a VMAP tag and IMA SDK settings under AdClient.IMA; unlike VmapAdvertisingConfig it
 * extends AdvertisingConfig directly, so it carries no VAST overlay texts or Open Measurement
 * settings.
 */
package com.jwplayer.pub.api.configuration.ads.ima;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * IMA ads scheduled by a VMAP document at tag.
 */
public class ImaVmapAdvertisingConfig extends AdvertisingConfig {
    private final String tag;
    private final ImaSdkSettings imaSdkSettings;

    public ImaVmapAdvertisingConfig(String tag, ImaSdkSettings imaSdkSettings) {
        super(AdClient.IMA);
        this.tag = tag;
        this.imaSdkSettings = imaSdkSettings;
    }

    public String getTag() {
        return tag;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }
}
