/*
 * Binds EventRelay to the picture-in-picture event types, passing the Handler to the base
 * dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.PipEventType;

/**
 * Relay of the picture-in-picture events.
 */
public final class PipEventRelay extends EventRelay<PipEventType> {

    public PipEventRelay(Handler handler) {
        super(handler);
    }
}
