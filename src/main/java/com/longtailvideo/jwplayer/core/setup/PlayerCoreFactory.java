package com.longtailvideo.jwplayer.core.setup;

import com.jwplayer.bridge.PlayerPageLoader;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.playback.PlayerEventHandler;
import com.longtailvideo.jwplayer.core.PlaybackController;

/**
 * The player's core parts as PlayerFactory hands them on: the core controller, the page loader
 * that starts the player, the provider tracker and the playback commands.
 */
public final class PlayerCoreFactory {
    public final PlaybackController playbackController;
    public final PlayerPageLoader pageLoader;
    public final MediaProviderTracker listenerSet;
    public final PlayerEventHandler playbackControl;

    /**
     * Only a holder. Each part is stored as given, without null checks, and is the same instance
     * the caller passed. listenerSet is the MediaProviderTracker, and playbackControl is the
     * PlayerEventHandler.
     */
    public PlayerCoreFactory(PlaybackController playbackController, PlayerPageLoader pageLoader,
                             MediaProviderTracker listenerSet, PlayerEventHandler playbackControl) {
        this.playbackController = playbackController;
        this.pageLoader = pageLoader;
        this.listenerSet = listenerSet;
        this.playbackControl = playbackControl;
    }
}
