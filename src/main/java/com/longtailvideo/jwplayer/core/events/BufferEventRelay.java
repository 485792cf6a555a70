/*
 * Binds EventRelay to the buffer event types, passing the Handler to the base dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.BufferEvents;

/**
 * Relay of the buffer events.
 */
public final class BufferEventRelay extends EventRelay<BufferEvents> {

    public BufferEventRelay(Handler handler) {
        super(handler);
    }
}
