/*
 * Reports ad progress with client, creative type, duration, position, sequence and tag, each held
 * final and returned unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;

/**
 * Sent as an ad plays, with its position and duration in seconds.
 */
public class AdTimeEvent extends Event {
    private final AdClient client;
    private final String creativeType;
    private final double duration;
    private final double position;
    private final int sequence;
    private final String tag;

    /**
     * duration comes before position and both are doubles, so a swap compiles and inverts the
     * reported progress.
     */
    public AdTimeEvent(
            JWPlayer player, AdClient client, String creativeType, double duration,
            double position, int sequence, String tag) {
        super(player);
        this.client = client;
        this.creativeType = creativeType;
        this.duration = duration;
        this.position = position;
        this.sequence = sequence;
        this.tag = tag;
    }

    public AdClient getClient() {
        return client;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Divide by getDuration for the fraction played: 12.5 of 30 seconds gives about 0.42; a
     * duration of 0 yields infinity or NaN under double arithmetic, not an exception.
     */
    public double getPosition() {
        return position;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTag() {
        return tag;
    }
}
