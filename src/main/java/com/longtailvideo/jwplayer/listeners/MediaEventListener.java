package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Hears the timed metadata (ID3 frames, event messages) of the media a player plays.
 */
public interface MediaEventListener {
    /**
     * A player holds at most one of these; adding another replaces it.
     */
    void onMetadata(Metadata metadata);
}
