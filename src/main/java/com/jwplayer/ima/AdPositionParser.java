/*
 * Classifies an ad break by its offset: null or empty gives UNKNOWN, exactly "pre" gives PRE,
 * exactly "post" gives POST, and any other value, such as "30", gives MID. The comparisons are
 * case-sensitive.
 */
package com.jwplayer.ima;

import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdPosition;

public final class AdPositionParser {

    public static AdPosition parseAdPosition(AdBreak adbreak) {
        if (adbreak.getOffset() == null || adbreak.getOffset().isEmpty()) {
            return AdPosition.UNKNOWN;
        }
        if (adbreak.getOffset().equals("pre")) {
            return AdPosition.PRE;
        } else if (adbreak.getOffset().equals("post")) {
            return AdPosition.POST;
        }
        return AdPosition.MID;
    }
}
