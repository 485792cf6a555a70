package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent once the player is set up and can take commands.
 */
public class ReadyEvent extends Event {
    /**
     * Carries nothing but the player; its arrival is the signal itself.
     */
    public ReadyEvent(JWPlayer player) {
        super(player);
    }
}
