/*
 * Binds EventRelay to the playlist event types; the Handler goes straight to the base dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

/**
 * Relay of the playlist events.
 */
public final class PlaylistEventRelay extends EventRelay<PlaylistEventType> {

    public PlaylistEventRelay(Handler handler) {
        super(handler);
    }
}
