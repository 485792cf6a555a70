package com.jwplayer.media.playback;

import com.jwplayer.media.sources.SourceListener;

/**
 * Knows which source of video plays: content providers and ad players register when they start,
 * and the source that played before is deactivated.
 */
public final class AdPlayerRegistry {
    private SourceListener current;

    /**
     * Registering the current source again does nothing. A different one deactivates the previous
     * source first, and the first registration deactivates nothing.
     */
    public void register(SourceListener source) {
        if (current != null && current != source) {
            current.onDeactivated();
        }
        current = source;
    }
}
