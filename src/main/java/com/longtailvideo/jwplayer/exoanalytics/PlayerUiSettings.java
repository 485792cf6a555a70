/*
 * Fans one in-playlist timed metadata event out to every registered listener, itself implementing
 * the listener interface so ExoAnalyticsListener can hand it events as a single listener.
 */
package com.longtailvideo.jwplayer.exoanalytics;

import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the timed metadata tags of the stream's playlist to the app's in-playlist metadata
 * listeners.
 */
public final class PlayerUiSettings implements VideoPlayerEvents.OnInPlaylistTimedMetadataListener {
    /**
     * Iteration runs over a snapshot, and a listener added twice is held once.
     */
    public final Set<VideoPlayerEvents.OnInPlaylistTimedMetadataListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onInPlaylistTimedMetadata(InPlaylistTimedMetadataEvent event) {
        for (VideoPlayerEvents.OnInPlaylistTimedMetadataListener listener : listeners) {
            listener.onInPlaylistTimedMetadata(event);
        }
    }
}
