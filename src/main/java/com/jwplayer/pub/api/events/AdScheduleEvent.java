/*
 * Publishes the ad client, the list of ad breaks and the tag once the schedule is known; all three
 * are set once and returned unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdClient;

import java.util.List;

/**
 * Sent when the ad schedule (the ad breaks of the item) is known.
 */
public class AdScheduleEvent extends Event {
    private final AdClient client;
    private final List<AdBreak> adBreaks;
    private final String tag;

    public AdScheduleEvent(JWPlayer player, AdClient client, List<AdBreak> adBreaks, String tag) {
        super(player);
        this.client = client;
        // The breaks list is the caller's own object, not a copy, so edits to it after
        // construction are visible to listeners.
        this.adBreaks = adBreaks;
        this.tag = tag;
    }

    public AdClient getClient() {
        return client;
    }

    public List<AdBreak> getAdBreaks() {
        return adBreaks;
    }

    public String getTag() {
        return tag;
    }
}
