package com.jwplayer.pub.api.configuration;

/**
 * What the player does with related media when an item completes: onComplete is "show", "autoplay"
 * or "none", and autoPlayTimer is the countdown in seconds before the next one plays.
 */
public class RelatedConfig {
    private final String onComplete;
    /**
     * Boxed, so the timer can be null. Callers that unbox it must check for null first.
     */
    private final Integer autoPlayTimer;

    public RelatedConfig(String onComplete, Integer autoPlayTimer) {
        this.onComplete = onComplete;
        this.autoPlayTimer = autoPlayTimer;
    }

    public String getOnComplete() {
        return onComplete;
    }

    public Integer getAutoPlayTimer() {
        return autoPlayTimer;
    }
}
