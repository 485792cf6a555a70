package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when a seek has ended, at position (seconds).
 */
public class SeekedEvent extends Event {
    /**
     * Stored apart from SeekEvent's offset; nothing here ties the two together.
     */
    private final double position;

    public SeekedEvent(JWPlayer player, double position) {
        super(player);
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
