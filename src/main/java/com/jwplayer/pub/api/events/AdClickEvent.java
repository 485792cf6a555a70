/*
 * Reports a click on an ad with its client, tag and creative type, all set once in the constructor
 * and returned unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * Sent when the viewer clicks an ad.
 */
public class AdClickEvent extends Event {
    private final AdClient client;
    private final String tag;
    private final String creativeType;

    /**
     * tag and creativeType are both Strings in that order, so swapped arguments compile;
     * AdSkippedEvent takes them the other way round.
     */
    public AdClickEvent(JWPlayer player, AdClient client, String tag, String creativeType) {
        super(player);
        this.client = client;
        this.tag = tag;
        this.creativeType = creativeType;
    }

    public AdClient getClient() {
        return client;
    }

    public String getTag() {
        return tag;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
