/*
 * Pairs the quality levels of the item with the current quality int; both are fixed at
 * construction and returned exactly as given.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import java.util.List;

/**
 * Sent when the quality levels of the item are known.
 */
public class LevelsEvent extends Event {
    /**
     * Stored as passed, not copied, so any change made to this list elsewhere shows through
     * getLevels.
     */
    private final List<QualityLevel> levels;
    private final int currentQuality;

    public LevelsEvent(JWPlayer player, List<QualityLevel> levels, int currentQuality) {
        super(player);
        this.levels = levels;
        this.currentQuality = currentQuality;
    }

    public List<QualityLevel> getLevels() {
        return levels;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }
}
