package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the sharing overlay closes.
 */
public class SharingCloseEvent extends Event {
    /**
     * Carries nothing but the player; SharingOpenEvent marks the opposite change.
     */
    public SharingCloseEvent(JWPlayer player) {
        super(player);
    }
}
