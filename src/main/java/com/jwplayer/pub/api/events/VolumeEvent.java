/*
 * Carries the new volume as an int, stored and returned exactly as the constructor receives it.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the volume changes, 0 to 100.
 */
public class VolumeEvent extends Event {
    private final int volume;

    public VolumeEvent(JWPlayer player, int volume) {
        super(player);
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
