/*
 * Signals a finished ad with its client, tag and creative type, each fixed by the constructor and
 * returned unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * Sent when an ad has played to its end.
 */
public class AdCompleteEvent extends Event {
    private final AdClient client;
    private final String tag;
    private final String creativeType;

    /**
     * Same parameter order as AdClickEvent, tag then creativeType; both are Strings, so a swap
     * compiles and goes unnoticed.
     */
    public AdCompleteEvent(JWPlayer player, AdClient client, String tag, String creativeType) {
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
