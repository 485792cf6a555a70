package com.jwplayer.controls.seek.models;

/**
 * Seekable range of a stream, in seconds: its end, and the position playback starts at by
 * default.
 */
public class SeekRange {

    /**
     * Both are final and set once, so a range never changes after construction.
     */
    public final long end;
    public final long defaultPosition;

    public SeekRange(long end, long defaultPosition) {
        this.end = end;
        this.defaultPosition = defaultPosition;
    }
}
