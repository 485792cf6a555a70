package com.jwplayer.bridge;

import com.jwplayer.cast.CastController;
import com.jwplayer.media.providers.MediaProviderTracker;

/**
 * Selects the captions track: on the provider that plays, and on the cast receiver while a cast
 * session is connected.
 */
public final class PlayerDelegate {
    public final MediaProviderTracker providerSource;
    /** Null when casting is not set up. */
    public final CastController castController;

    public PlayerDelegate(MediaProviderTracker providerSource, CastController castController) {
        this.providerSource = providerSource;
        this.castController = castController;
    }

    public void setCaptionTrack(int track) {
        // The local provider is always switched, so getProvider() must not return null here.
        providerSource.getProvider().setSubtitlesTrack(track);
        // The receiver gets the same index, and only while a session is connected.
        if (castController != null && castController.isConnected()) {
            castController.castPlayer.setActiveCaption(track);
        }
    }
}
