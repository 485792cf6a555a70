package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the last item of the playlist has completed.
 */
public class PlaylistCompleteEvent extends Event {
    /**
     * Carries nothing but the player; CompleteEvent covers a single item.
     */
    public PlaylistCompleteEvent(JWPlayer player) {
        super(player);
    }
}
