package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent before content completes, while a postroll can still be started.
 */
public class BeforeCompleteEvent extends Event {
    /**
     * Carries nothing but the player; the moment it is sent is the whole message.
     */
    public BeforeCompleteEvent(JWPlayer player) {
        super(player);
    }
}
