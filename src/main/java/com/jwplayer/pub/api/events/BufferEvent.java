/*
 * Announces a stall to buffer, keeping only the player state that held before it, set once by the
 * constructor.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;

/**
 * Sent when playback stalls to buffer.
 */
public class BufferEvent extends Event {
    private final PlayerState oldState;

    public BufferEvent(JWPlayer player, PlayerState oldState) {
        super(player);
        this.oldState = oldState;
    }

    public PlayerState getOldState() {
        return oldState;
    }
}
