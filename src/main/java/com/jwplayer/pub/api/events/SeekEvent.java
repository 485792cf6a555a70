package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when a seek starts, from position to offset (seconds).
 */
public class SeekEvent extends Event {
    private final double position;
    /**
     * The target of the seek in seconds; a seek back from 30 to 10 has position 30, offset 10.
     */
    private final double offset;

    public SeekEvent(JWPlayer player, double position, double offset) {
        super(player);
        this.position = position;
        this.offset = offset;
    }

    public double getPosition() {
        return position;
    }

    public double getOffset() {
        return offset;
    }
}
