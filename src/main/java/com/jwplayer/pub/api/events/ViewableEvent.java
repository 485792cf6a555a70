package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the player becomes viewable on screen or stops being so.
 */
public class ViewableEvent extends Event {
    private final boolean viewability;

    public ViewableEvent(JWPlayer player, boolean viewability) {
        super(player);
        this.viewability = viewability;
    }

    /**
     * Named getViewability rather than isViewable; the flag is returned as given.
     */
    public boolean getViewability() {
        return viewability;
    }
}
