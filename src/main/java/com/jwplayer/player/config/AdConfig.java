package com.jwplayer.player.config;

import com.longtailvideo.jwplayer.listeners.ProviderListener;

/**
 * What the ad players that play inside the content stream (DAI) follow: the providers and players
 * of the content, told to the listeners added until they unsubscribe.
 */
public interface AdConfig {
    /**
     * An added listener keeps being told until it is passed to unsubscribe.
     */
    void addPlayerInstanceListener(ProviderListener listener);

    void unsubscribe(ProviderListener listener);
}
