package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the controls are enabled or disabled.
 */
public class ControlsEvent extends Event {
    /**
     * Enabled or disabled, not shown or hidden; ControlBarVisibilityEvent reports visibility.
     */
    private final boolean controls;

    public ControlsEvent(JWPlayer player, boolean controls) {
        super(player);
        this.controls = controls;
    }

    public boolean getControls() {
        return controls;
    }
}
