/*
 * Carries the newly chosen caption track, as an int fixed at construction, to listeners.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when another caption track is chosen.
 */
public class CaptionsChangedEvent extends Event {
    private final int currentTrack;

    public CaptionsChangedEvent(JWPlayer player, int currentTrack) {
        super(player);
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
