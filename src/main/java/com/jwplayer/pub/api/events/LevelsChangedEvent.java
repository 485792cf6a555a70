/*
 * Holds the newly chosen quality as an int fixed at construction; getCurrentQuality returns it
 * unchanged, with no range check here.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when another quality level is chosen.
 */
public class LevelsChangedEvent extends Event {
    private final int currentQuality;

    public LevelsChangedEvent(JWPlayer player, int currentQuality) {
        super(player);
        this.currentQuality = currentQuality;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }
}
