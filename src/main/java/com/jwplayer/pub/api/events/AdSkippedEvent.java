/*
 * Signals a skipped ad with its client, creative type and tag, set once by the constructor.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * Sent when the viewer skips an ad.
 */
public class AdSkippedEvent extends Event {
    private final AdClient client;
    private final String creativeType;
    private final String tag;

    /**
     * Takes creativeType before tag, the reverse of AdClickEvent and AdCompleteEvent; both are
     * Strings, so a swap compiles.
     */
    public AdSkippedEvent(JWPlayer player, AdClient client, String creativeType, String tag) {
        super(player);
        this.client = client;
        this.creativeType = creativeType;
        this.tag = tag;
    }

    public AdClient getClient() {
        return client;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getTag() {
        return tag;
    }
}
