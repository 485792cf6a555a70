package com.longtailvideo.jwplayer.listeners;

import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

/**
 * Hears the media provider the page plays through and each player that provider builds.
 */
public interface ProviderListener {
    void onPlayerInstanceCreated(PlayerWrapper player);

    void onProviderCreated(MediaProvider provider);
}
