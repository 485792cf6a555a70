package com.jwplayer.pub.api.configuration.ads;

import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * A config whose ads the player plays itself as VAST, with the texts of its ad overlay and its
 * Open Measurement settings. The pod message may hold __AD_POD_CURRENT__ and __AD_POD_LENGTH__.
 */
public abstract class AdvertisingWithVastCustomizations extends AdvertisingConfig {
    private final String adMessage;
    private final String adPodMessage;
    private final String skipMessage;
    private final String skipText;
    private final OmidConfig omidConfig;

    /**
     * All five values are stored as passed, with no checks, so any of them may be null.
     */
    protected AdvertisingWithVastCustomizations(String adMessage, String adPodMessage, String skipMessage,
                                                String skipText, OmidConfig omidConfig) {
        // Every subclass shares the VAST client; subclasses differ only in where their ads come
        // from.
        super(AdClient.VAST);
        this.adMessage = adMessage;
        this.adPodMessage = adPodMessage;
        this.skipMessage = skipMessage;
        this.skipText = skipText;
        this.omidConfig = omidConfig;
    }

    public String getAdMessage() {
        return adMessage;
    }

    public String getAdPodMessage() {
        return adPodMessage;
    }

    public String getSkipMessage() {
        return skipMessage;
    }

    public String getSkipText() {
        return skipText;
    }

    public OmidConfig getOmidConfig() {
        return omidConfig;
    }
}
