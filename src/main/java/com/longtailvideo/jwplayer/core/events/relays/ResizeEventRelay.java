/*
 * Fixes EventRelay's key type to FullscreenEventType and passes the Android Handler up; it adds no
 * state or behaviour of its own.
 */
package com.longtailvideo.jwplayer.core.events.relays;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.EventRelay;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;

/**
 * Relay of the fullscreen events.
 */
public final class ResizeEventRelay extends EventRelay<FullscreenEventType> {

    public ResizeEventRelay(Handler handler) {
        super(handler);
    }
}
