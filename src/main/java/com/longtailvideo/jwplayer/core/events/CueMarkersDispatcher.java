/*
 * Holds the listeners that are given the current item's cue markers as a list.
 */
package com.longtailvideo.jwplayer.core.events;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds what shows the current item's cue markers.
 */
public final class CueMarkersDispatcher {
    /**
     * Copy-on-write, so iterating over listeners sees a snapshot even while listeners are added or
     * removed.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void setCueMarkers(List<CueMarker> cueMarkers);
    }
}
