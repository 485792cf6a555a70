/*
 * Reports buffer progress with the percentage, current position and duration, each a final double
 * returned unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the buffered part of the item changes; bufferPercent is of the duration.
 */
public class BufferChangeEvent extends Event {
    private final double bufferPercent;
    private final double position;
    private final double duration;

    /**
     * Three doubles in a row (bufferPercent, position, duration); a misordered call compiles, so
     * keep this order.
     */
    public BufferChangeEvent(
            JWPlayer player, double bufferPercent, double position, double duration) {
        super(player);
        this.bufferPercent = bufferPercent;
        this.position = position;
        this.duration = duration;
    }

    /**
     * A share of the duration, not seconds; turn it into seconds with getDuration before comparing
     * it with getPosition.
     */
    public double getBufferPercent() {
        return bufferPercent;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
