/*
 * Fixes EventRelay's key type to AdEventType and passes the Android Handler up; it adds no state
 * or behaviour of its own.
 */
package com.longtailvideo.jwplayer.core.events.relays;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.EventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;

/**
 * Relay of the advertising events.
 */
public final class AdvertisingEventRelay extends EventRelay<AdEventType> {

    public AdvertisingEventRelay(Handler handler) {
        super(handler);
    }
}
