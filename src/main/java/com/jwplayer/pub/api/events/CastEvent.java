/*
 * Immutable record of one cast change: the constructor fixes whether casting is active, whether
 * cast devices are available and the device name, and each of the three getters only returns its
 * stored value.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when casting starts or ends, or cast devices come or go.
 */
public class CastEvent extends Event {
    private final boolean active;
    private final boolean available;
    private final String deviceName;

    public CastEvent(JWPlayer player, boolean active, boolean available, String deviceName) {
        super(player);
        this.active = active;
        this.available = available;
        this.deviceName = deviceName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
