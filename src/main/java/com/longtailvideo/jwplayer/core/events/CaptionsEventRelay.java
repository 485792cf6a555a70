/*
 * Binds EventRelay to the captions event types; the Handler goes straight to the base dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;

/**
 * Relay of the captions events.
 */
public final class CaptionsEventRelay extends EventRelay<CaptionsEvents> {

    public CaptionsEventRelay(Handler handler) {
        super(handler);
    }
}
