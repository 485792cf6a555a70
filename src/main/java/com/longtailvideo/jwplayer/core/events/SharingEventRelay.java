/*
 * Binds EventRelay to the sharing plugin's event types; the Handler goes straight to the base
 * dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.SharingEventType;

/**
 * Relay of the sharing plugin's events.
 */
public final class SharingEventRelay extends EventRelay<SharingEventType> {

    public SharingEventRelay(Handler handler) {
        super(handler);
    }
}
