package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;

/**
 * Relay of the controls events, and of the seek range that a native provider reports.
 */
public final class ControlsEventRelay extends EventRelay<ControlsEventType> {

    public ControlsEventRelay(Handler handler) {
        // One enum covers both the page types and the native SEEK_RANGE, so this relay carries
        // both.
        super(handler);
    }
}
