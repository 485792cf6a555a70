/*
 * Carries the tag and creative type of an ad that has started, fixed at construction.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when an ad creative has started.
 */
public class AdStartedEvent extends Event {
    private final String tag;
    private final String creativeType;

    /**
     * tag precedes creativeType; both are Strings, so the compiler does not catch a swap.
     */
    public AdStartedEvent(JWPlayer player, String tag, String creativeType) {
        super(player);
        this.tag = tag;
        this.creativeType = creativeType;
    }

    public String getTag() {
        return tag;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
