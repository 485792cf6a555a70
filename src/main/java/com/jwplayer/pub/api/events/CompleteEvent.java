package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the current item has played to its end.
 */
public class CompleteEvent extends Event {
    /**
     * Carries nothing but the player; PlaylistCompleteEvent marks the end of the whole playlist.
     */
    public CompleteEvent(JWPlayer player) {
        super(player);
    }
}
