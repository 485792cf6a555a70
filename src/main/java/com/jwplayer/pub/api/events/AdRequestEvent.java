/*
 * Tells listeners an ad request went out, with the break position, client, offset and tag, stored
 * final at construction.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;

/**
 * Sent when an ad is requested from its ad server.
 */
public class AdRequestEvent extends Event {
    private final AdPosition adPosition;
    private final AdClient client;
    private final String offset;
    private final String tag;

    /**
     * offset and tag are both Strings, offset first; passing them swapped compiles silently.
     */
    public AdRequestEvent(
            JWPlayer player, AdPosition adPosition, AdClient client, String offset, String tag) {
        super(player);
        this.adPosition = adPosition;
        this.client = client;
        this.offset = offset;
        this.tag = tag;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public AdClient getClient() {
        return client;
    }

    /**
     * The offset is kept as the String given, with no parsing into a number here.
     */
    public String getOffset() {
        return offset;
    }

    public String getTag() {
        return tag;
    }
}
