/*
 * Reports the current content position and duration to the ad SDK, read from whichever media
 * provider the tracker holds at call time.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.longtailvideo.jwplayer.core.providers.AbstractMediaProvider;

public final class PlayerContentProgressProvider implements ContentProgressProvider {
    private final MediaProviderTracker providerTracker;

    public PlayerContentProgressProvider(MediaProviderTracker providerTracker) {
        this.providerTracker = providerTracker;
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        AbstractMediaProvider mediaProvider = (AbstractMediaProvider)this.providerTracker.getProvider();
        // Until a provider exists and reports a duration above zero, the SDK is told the time is
        // not ready; a provider at 10 of 60 gives an update holding those two values.
        return mediaProvider != null && mediaProvider.getDuration() > 0L ? new VideoProgressUpdate(mediaProvider.getPosition(), mediaProvider.getDuration()) : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
}
