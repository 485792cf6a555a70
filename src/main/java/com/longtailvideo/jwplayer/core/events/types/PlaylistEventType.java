/*
 * Pairs each playlist event with the listener interface it reaches and a callback calling that
 * listener's method, so a relay can pick listeners by getListenerClass and then call deliver
 * without knowing the concrete types.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Playlist events: the playlist relay's keys.
 */
public enum PlaylistEventType implements EventTypeDescriptor {
    PLAYLIST(VideoPlayerEvents.OnPlaylistListener.class, (l, e) -> l.onPlaylist((PlaylistEvent) e)),
    PLAYLIST_ITEM(VideoPlayerEvents.OnPlaylistItemListener.class, (l, e) -> l.onPlaylistItem((PlaylistItemEvent) e)),
    PLAYLIST_COMPLETE(VideoPlayerEvents.OnPlaylistCompleteListener.class, (l, e) -> l.onPlaylistComplete((PlaylistCompleteEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * The type parameter L ties each lambda to its listener class at compile time; after the
     * unchecked cast nothing is checked at runtime until the lambda runs.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> PlaylistEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
        this.listenerClass = listenerClass;
        this.callback = (BiConsumer<EventListener, Event>) callback;
    }

    @Override
    public Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }

    @Override
    public void deliver(EventListener listener, Event event) {
        callback.accept(listener, event);
    }
}
