/*
 * Fixes EventRelay's key type to VolumeEventType and passes the Android Handler up; it adds no
 * state or behaviour of its own.
 */
package com.longtailvideo.jwplayer.core.events.relays;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.EventRelay;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;

/**
 * Relay of the mute and volume events.
 */
public final class VolumeEventRelay extends EventRelay<VolumeEventType> {

    public VolumeEventRelay(Handler handler) {
        super(handler);
    }
}
