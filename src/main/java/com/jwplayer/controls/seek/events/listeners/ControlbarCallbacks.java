/*
 * A listener that the event system can hold as an EventListener, called once for each seek range
 * event it receives.
 */
package com.jwplayer.controls.seek.events.listeners;

import com.jwplayer.events.internal.types.SeekRangeEvent;
import com.jwplayer.pub.api.events.EventListener;

/**
 * Listener of ControlsEventType.SEEK_RANGE.
 */
public interface ControlbarCallbacks extends EventListener {
    void onSeekRangeEvent(SeekRangeEvent event);
}
