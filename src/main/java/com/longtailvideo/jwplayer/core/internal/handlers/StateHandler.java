package com.longtailvideo.jwplayer.core.internal.handlers;

import com.longtailvideo.jwplayer.player.TrackManager;

/**
 * Holds the track manager of the provider's current player.
 */
public final class StateHandler {
    /**
     * Starts null. Nothing in this class assigns it, so readers must allow for null.
     */
    public TrackManager trackManager;
}
