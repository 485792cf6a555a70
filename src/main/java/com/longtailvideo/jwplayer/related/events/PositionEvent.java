package com.longtailvideo.jwplayer.related.events;

/**
 * The playback position the related feed reports.
 */
public final class PositionEvent {
    public final double position;

    public PositionEvent(double position) {
        this.position = position;
    }
}
