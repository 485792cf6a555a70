/*
 * Binds EventRelay to the related plugin's event types; the Handler goes straight to the base
 * dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;

/**
 * Relay of the related plugin's events.
 */
public final class RelatedEventRelay extends EventRelay<RelatedEventType> {

    public RelatedEventRelay(Handler handler) {
        super(handler);
    }
}
