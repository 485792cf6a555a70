/*
 * Binds EventRelay to the cast event types, passing the Handler to the base dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.CastEventType;

/**
 * Relay of the cast events.
 */
public final class CastEventRelay extends EventRelay<CastEventType> {

    public CastEventRelay(Handler handler) {
        super(handler);
    }
}
