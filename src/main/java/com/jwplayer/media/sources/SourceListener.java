package com.jwplayer.media.sources;

/**
 * A source of video that is told when another source has taken over.
 */
public interface SourceListener {
    /**
     * AdPlayerRegistry calls it on the previous source when a different one registers.
     */
    void onDeactivated();
}
