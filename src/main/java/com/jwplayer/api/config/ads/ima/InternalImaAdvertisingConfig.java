/*
 * Holds an IMA ad schedule and its SDK settings as plain values, both copied from a Builder when
 * constructed, with the ad client fixed to IMA. PlayerConfigJsonHelper writes the schedule under
 * "schedule" and the settings under "imaSdkSettings".
 */
package com.jwplayer.api.config.ads.ima;

import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdClient;

import java.util.List;

/**
 * An IMA schedule of ad breaks whose SDK settings are held as plain values.
 */
public class InternalImaAdvertisingConfig extends AdvertisingConfig {
    private final List<AdBreak> schedule;
    private final ImaSettingsConfig imaSdkSettings;

    public InternalImaAdvertisingConfig(Builder builder, byte unused) {
        super(AdClient.IMA);
        this.schedule = builder.schedule;
        this.imaSdkSettings = builder.imaSdkSettings;
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }

    public ImaSettingsConfig getImaSdkSettings() {
        return imaSdkSettings;
    }

    public static class Builder {
        /**
         * Public and set directly, because the builder has no setter for it; when it stays null,
         * no schedule key is written for the page.
         */
        public List<AdBreak> schedule;
        private ImaSettingsConfig imaSdkSettings;

        public Builder imaSdkSettings(ImaSettingsConfig imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            return this;
        }
    }
}
