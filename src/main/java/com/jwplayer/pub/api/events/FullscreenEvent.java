package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the player enters or leaves fullscreen.
 */
public class FullscreenEvent extends Event {
    private final boolean fullscreen;

    public FullscreenEvent(JWPlayer player, boolean fullscreen) {
        super(player);
        this.fullscreen = fullscreen;
    }

    /**
     * Named getFullscreen rather than isFullscreen, unlike the is-named flags of CastEvent.
     */
    public boolean getFullscreen() {
        return fullscreen;
    }
}
