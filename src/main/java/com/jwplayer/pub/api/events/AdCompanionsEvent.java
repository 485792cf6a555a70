/*
 * Delivers an ad's tag and its companion ads to listeners, both fixed at construction.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdCompanion;

import java.util.List;

/**
 * Sent with the companion ads of the ad that plays.
 */
public class AdCompanionsEvent extends Event {
    private final String tag;
    private final List<AdCompanion> companions;

    public AdCompanionsEvent(JWPlayer player, String tag, List<AdCompanion> companions) {
        super(player);
        this.tag = tag;
        // The caller's list is kept as the same reference, not copied, so later changes to it show
        // through getCompanions.
        this.companions = companions;
    }

    public String getTag() {
        return tag;
    }

    public List<AdCompanion> getCompanions() {
        return companions;
    }
}
