package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the first frame of the item is shown.
 */
public class FirstFrameEvent extends Event {
    /**
     * Carries nothing but the player; no timing of the frame is included.
     */
    public FirstFrameEvent(JWPlayer player) {
        super(player);
    }
}
