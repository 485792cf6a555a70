package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent before content first plays, while a preroll can still be started.
 */
public class BeforePlayEvent extends Event {
    /**
     * Carries nothing but the player; the moment it is sent is the whole message.
     */
    public BeforePlayEvent(JWPlayer player) {
        super(player);
    }
}
