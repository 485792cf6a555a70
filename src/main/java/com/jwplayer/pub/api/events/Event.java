package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Base of every event the player delivers to listeners.
 */
public abstract class Event {
    /**
     * Final and set once in the constructor, so an event always reports the player it was built
     * with.
     */
    private final JWPlayer player;

    public Event(JWPlayer player) {
        this.player = player;
    }

    /** The player that raised the event. */
    public JWPlayer getPlayer() {
        return player;
    }
}
