/*
 * Holds the VMAP tag and the IMA SDK settings as plain values, both copied from a Builder when
 * constructed, with the ad client fixed to IMA. PlayerConfigJsonHelper writes them under "tag" and
 * "imaSdkSettings".
 */
package com.jwplayer.api.config.ads.ima;

import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * IMA ads scheduled by the VMAP document at tag, with the SDK settings held as plain values.
 */
public class InternalImaVmapAdvertisingConfig extends AdvertisingConfig {
    private final String tag;
    private final ImaSettingsConfig imaSdkSettings;

    public InternalImaVmapAdvertisingConfig(Builder builder, byte unused) {
        super(AdClient.IMA);
        this.tag = builder.tag;
        this.imaSdkSettings = builder.imaSdkSettings;
    }

    public String getTag() {
        return tag;
    }

    public ImaSettingsConfig getImaSdkSettings() {
        return imaSdkSettings;
    }

    public static class Builder {
        /**
         * Public and set directly, because the builder has no setter for it; when it stays null,
         * putOpt leaves "tag" out of the JSON.
         */
        public String tag;
        private ImaSettingsConfig imaSdkSettings;

        public Builder imaSdkSettings(ImaSettingsConfig imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            return this;
        }
    }
}
