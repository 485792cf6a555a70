package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the player is muted or unmuted.
 */
public class MuteEvent extends Event {
    /**
     * Mute is reported apart from the volume, which VolumeEvent carries.
     */
    private final boolean mute;

    public MuteEvent(JWPlayer player, boolean mute) {
        super(player);
        this.mute = mute;
    }

    public boolean getMute() {
        return mute;
    }
}
