/*
 * Lists the item's caption tracks together with the current one's index, both fixed at
 * construction.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.captions.Caption;

import java.util.List;

/**
 * Sent when the caption tracks of the item are known.
 */
public class CaptionsListEvent extends Event {
    private final List<Caption> captions;
    private final int currentCaptionIndex;

    public CaptionsListEvent(JWPlayer player, List<Caption> captions, int currentCaptionIndex) {
        super(player);
        // The caller's list is kept as is, not copied, and currentCaptionIndex is not checked
        // against its size here.
        this.captions = captions;
        this.currentCaptionIndex = currentCaptionIndex;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    public int getCurrentCaptionIndex() {
        return currentCaptionIndex;
    }
}
