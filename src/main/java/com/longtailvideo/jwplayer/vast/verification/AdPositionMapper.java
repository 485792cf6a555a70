package com.longtailvideo.jwplayer.vast.verification;

import com.a.a.a.a.b.a.d;
import com.jwplayer.pub.api.media.ads.AdPosition;

/**
 * The verification SDK's position of an ad: pre-, mid- or post-roll, and standalone for an ad of
 * unknown position.
 */
public final class AdPositionMapper {

    public static d toPosition(AdPosition position) {
        if (position == AdPosition.PRE) {
            return d.PREROLL;
        } else if (position == AdPosition.MID) {
            return d.MIDROLL;
        } else if (position == AdPosition.POST) {
            return d.POSTROLL;
        }
        return d.STANDALONE;
    }
}
