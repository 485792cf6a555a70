/*
 * Binds EventRelay to the PlayerEvent types used for viewability; the Handler goes straight to the
 * base dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;

/**
 * Relay of the viewability events.
 */
public final class ViewabilityEventRelay extends EventRelay<PlayerEvent> {

    public ViewabilityEventRelay(Handler handler) {
        super(handler);
    }
}
