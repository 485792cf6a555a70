package com.jwplayer.pub.api.events;

import java.util.Locale;

/**
 * Enum identifying the reason for an ad play.
 */
public enum AdPlayReason {

    /**
     * The ad has begun automatically
     */
    AUTOSTART,

    /**
     * User interaction with media triggered the play
     */
    INTERACTION,

    EXTERNAL,

    UNKNOWN;

    /**
     * Matching ignores case, using Locale.US so results do not depend on the device locale. Null,
     * empty or unknown names give UNKNOWN, and no exception escapes.
     */
    public static AdPlayReason fromString(String reason) {
        if (reason == null || reason.isEmpty()) {
            return UNKNOWN;
        }
        try {
            return AdPlayReason.valueOf(reason.toUpperCase(Locale.US));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return UNKNOWN;
        }
    }}
