package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;

/**
 * Sent when the player goes idle (stopped, or nothing loaded).
 */
public class IdleEvent extends Event {
    /**
     * The state the player left when it went idle, not the idle state itself.
     */
    private final PlayerState oldState;

    public IdleEvent(JWPlayer player, PlayerState oldState) {
        super(player);
        this.oldState = oldState;
    }

    public PlayerState getOldState() {
        return oldState;
    }
}
