package com.jwplayer.api.configuration.ads.plugin;

import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * Ads played by one of the page's ad plugins, with the IMA SDK settings that plugin is given.
 */
public class PluginAdvertisingConfig extends AdvertisingConfig {
    public final ImaSettingsConfig imaSettings;

    /**
     * Unlike the internal IMA configs, the caller picks the client. The settings are stored as
     * given.
     */
    public PluginAdvertisingConfig(AdClient adClient, ImaSettingsConfig imaSettings) {
        super(adClient);
        this.imaSettings = imaSettings;
    }
}
