package com.jwplayer.pub.api.configuration.ads;

import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * The advertising part of a player config; each kind of config says which client plays its ads.
 */
public abstract class AdvertisingConfig {
    private final AdClient adClient;

    /**
     * The subclass fixes the client; this base only stores it.
     */
    protected AdvertisingConfig(AdClient adClient) {
        this.adClient = adClient;
    }

    public AdClient getAdClient() {
        return adClient;
    }
}
