package com.longtailvideo.jwplayer.core;

/**
 * Whether local playback was running when casting began (the casting menu sets it), so that the
 * receiver starts the media on its own when it was.
 */
public final class CastPlaybackState {
    /**
     * Starts false, so the receiver does not start the media on its own unless the casting menu
     * sets this.
     */
    public boolean autoplay;
}
