package com.jwplayer.pub.api.configuration.ads.dai;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * Ads stitched into the stream by IMA DAI; the streams come from the items' ImaDaiSettings.
 */
public class ImaDaiAdvertisingConfig extends AdvertisingConfig {
    private final ImaSdkSettings imaSdkSettings;

    public ImaDaiAdvertisingConfig(ImaSdkSettings imaSdkSettings) {
        // IMA_DAI, not IMA: this config has no tag or schedule of its own, only the SDK settings.
        super(AdClient.IMA_DAI);
        this.imaSdkSettings = imaSdkSettings;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }
}
