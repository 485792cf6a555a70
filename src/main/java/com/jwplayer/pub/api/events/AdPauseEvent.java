/*
 * Records an ad pause: its creative type, the player states after and before, the tag and the
 * pause reason, all fixed when built.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;

/**
 * Sent when an ad is paused.
 */
public class AdPauseEvent extends Event {
    private final String creativeType;
    private final PlayerState newState;
    private final PlayerState oldState;
    private final String tag;
    private final AdPauseReason pauseReason;

    /**
     * newState comes before oldState and both are PlayerState, so a swap compiles but inverts the
     * transition every listener sees.
     */
    public AdPauseEvent(
            JWPlayer player, String creativeType, PlayerState newState, PlayerState oldState,
            String tag, AdPauseReason pauseReason) {
        super(player);
        this.creativeType = creativeType;
        this.newState = newState;
        this.oldState = oldState;
        this.tag = tag;
        this.pauseReason = pauseReason;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public PlayerState getNewState() {
        return newState;
    }

    public PlayerState getOldState() {
        return oldState;
    }

    public String getTag() {
        return tag;
    }

    public AdPauseReason getPauseReason() {
        return pauseReason;
    }
}
