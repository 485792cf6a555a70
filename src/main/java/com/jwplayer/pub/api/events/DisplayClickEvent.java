package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the viewer clicks the video display.
 */
public class DisplayClickEvent extends Event {
    /**
     * Carries nothing but the player; where the click fell is not recorded.
     */
    public DisplayClickEvent(JWPlayer player) {
        super(player);
    }
}
