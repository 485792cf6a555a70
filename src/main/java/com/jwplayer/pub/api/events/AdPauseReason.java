package com.jwplayer.pub.api.events;

import java.util.Locale;

/**
 * Enum identifying the reason for an ad pause.
 */
public enum AdPauseReason {
    /**
     * User interaction with media triggered the pause
     */
    INTERACTION,

    EXTERNAL,

    UNKNOWN;

    /**
     * Matching ignores case, using Locale.US so locale rules such as Turkish dotted i cannot break
     * it. Null, empty or unknown names map to UNKNOWN rather than throwing.
     */
    public static AdPauseReason fromString(String reason) {
        if (reason == null || reason.isEmpty()) {
            return UNKNOWN;
        }
        try {
            return AdPauseReason.valueOf(reason.toUpperCase(Locale.US));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return UNKNOWN;
        }
    }}
