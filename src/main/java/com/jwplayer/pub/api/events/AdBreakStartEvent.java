/*
 * Marks the start of an ad break; the constructor passes the player up to Event and stores the
 * break's position and ad client, which stay fixed for the event's life and come back through the
 * getters.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;

/**
 * Sent when an ad break begins.
 */
public class AdBreakStartEvent extends Event {
    private final AdPosition adPosition;
    private final AdClient client;

    public AdBreakStartEvent(JWPlayer player, AdPosition adPosition, AdClient client) {
        super(player);
        this.adPosition = adPosition;
        this.client = client;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public AdClient getClient() {
        return client;
    }
}
