/*
 * Pairs an ad break schedule with IMA SDK settings; the constructor fixes the client to
 * AdClient.IMA, the same client ImaVmapAdvertisingConfig uses, so getAdClient alone does not tell
 * a schedule from a VMAP tag.
 */
package com.jwplayer.pub.api.configuration.ads.ima;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdClient;

import java.util.List;

/**
 * IMA ads from a schedule of ad breaks.
 */
public class ImaAdvertisingConfig extends AdvertisingConfig {
    private final List<AdBreak> schedule;
    private final ImaSdkSettings imaSdkSettings;

    public ImaAdvertisingConfig(List<AdBreak> schedule, ImaSdkSettings imaSdkSettings) {
        super(AdClient.IMA);
        this.schedule = schedule;
        this.imaSdkSettings = imaSdkSettings;
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }
}
