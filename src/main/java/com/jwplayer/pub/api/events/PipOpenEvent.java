package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the player enters picture-in-picture.
 */
public class PipOpenEvent extends Event {
    /**
     * Carries nothing but the player; PipCloseEvent marks the opposite change.
     */
    public PipOpenEvent(JWPlayer player) {
        super(player);
    }
}
