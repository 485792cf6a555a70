package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the control bar is shown or hidden.
 */
public class ControlBarVisibilityEvent extends Event {
    /**
     * Reports whether the bar shows, not whether controls are enabled; ControlsEvent carries that.
     */
    private final boolean visible;

    public ControlBarVisibilityEvent(JWPlayer player, boolean visible) {
        super(player);
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
