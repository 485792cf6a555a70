package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.EventListener;

/**
 * Listener interface of the cast event.
 */
public interface CastingEvents {
    /**
     * One method, so a lambda can implement it; the same event covers cast sessions and device
     * changes.
     */
    interface OnCastListener extends EventListener {
        void onCast(CastEvent event);
    }
}
