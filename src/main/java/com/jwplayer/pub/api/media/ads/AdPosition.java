package com.jwplayer.pub.api.media.ads;

/**
 * Where an ad break plays in the content.
 */
public enum AdPosition {
    PRE, MID, POST, UNKNOWN;

    /**
     * "pre", "mid" and "post" in any case give their position, and null or "" gives UNKNOWN. A
     * number is a time offset in seconds as the ad SDK gives it: 0 is a preroll and a negative one
     * a postroll. Any other offset (seconds, a percentage, a timecode) is a midroll.
     */
    public static AdPosition fromString(String position) {
        if (position == null || position.isEmpty()) {
            return UNKNOWN;
        }
        // UNKNOWN is left out, so "unknown" is not matched by name. It is no number either, so it
        // gives MID.
        for (AdPosition adPosition : new AdPosition[] {PRE, MID, POST}) {
            if (adPosition.name().equalsIgnoreCase(position)) {
                return adPosition;
            }
        }
        try {
            double seconds = Double.parseDouble(position);
            // Examples: "0" or "0.0" gives PRE, "-1" gives POST, "12.5" gives MID. "NaN" is
            // neither equal to nor below 0, so it gives MID.
            return seconds == 0 ? PRE : seconds < 0 ? POST : MID;
        } catch (NumberFormatException e) {
            // Percentages and timecodes such as "10%" or "00:00:10" land here.
            return MID;
        }
    }
}
