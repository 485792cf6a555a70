/*
 * Carries the newly chosen audio track, as an int fixed by the constructor, to listeners.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when another audio track is chosen.
 */
public class AudioTrackChangedEvent extends Event {
    private final int currentTrack;

    public AudioTrackChangedEvent(JWPlayer player, int currentTrack) {
        super(player);
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
