package com.jwplayer.events.internal.types;

import com.jwplayer.controls.seek.models.SeekRange;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.Event;

/**
 * The seekable range of the current stream changed (ControlsEventType.SEEK_RANGE).
 */
public class SeekRangeEvent extends Event {

    public final SeekRange range;

    /**
     * The range is final and reaches every listener as given.
     */
    public SeekRangeEvent(JWPlayer player, SeekRange range) {
        super(player);
        this.range = range;
    }
}
