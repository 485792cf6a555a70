package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the sharing overlay opens.
 */
public class SharingOpenEvent extends Event {
    /**
     * Carries nothing but the player; SharingCloseEvent marks the opposite change.
     */
    public SharingOpenEvent(JWPlayer player) {
        super(player);
    }
}
