package com.longtailvideo.jwplayer.fullscreen;

import com.jwplayer.setup.FullscreenHolder;

/**
 * The default fullscreen handler's parts: its state, events and config, and the holder that keeps
 * where the player view was while it is in the fullscreen dialog.
 */
public final class FullscreenController {
    public final FullscreenState state;
    public final FullscreenEvents events;
    public final FullscreenConfig config;
    public final FullscreenHolder holder;

    /**
     * Only holds the four parts as given. None is checked for null, and each is the same instance
     * the caller passed.
     */
    public FullscreenController(FullscreenState state, FullscreenEvents events, FullscreenConfig config,
                                FullscreenHolder holder) {
        this.state = state;
        this.events = events;
        this.config = config;
        this.holder = holder;
    }
}
