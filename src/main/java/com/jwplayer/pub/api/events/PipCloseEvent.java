package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the player leaves picture-in-picture.
 */
public class PipCloseEvent extends Event {
    /**
     * Carries nothing but the player; PipOpenEvent marks the opposite change.
     */
    public PipCloseEvent(JWPlayer player) {
        super(player);
    }
}
