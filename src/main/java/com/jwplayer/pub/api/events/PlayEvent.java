/*
 * Records the state the player was in before playback started or resumed; getOldState returns that
 * PlayerState exactly as given.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;

/**
 * Sent when playback starts or resumes.
 */
public class PlayEvent extends Event {
    private final PlayerState oldState;

    public PlayEvent(JWPlayer player, PlayerState oldState) {
        super(player);
        this.oldState = oldState;
    }

    public PlayerState getOldState() {
        return oldState;
    }
}
