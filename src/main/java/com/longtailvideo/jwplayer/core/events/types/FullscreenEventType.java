/*
 * Holds the single fullscreen key with its listener interface and callback. deliver forwards to
 * the lambda captured by the constructor, which calls onFullscreen.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Fullscreen events: the resize relay's keys.
 */
public enum FullscreenEventType implements EventTypeDescriptor {
    /**
     * Example: FULLSCREEN.deliver(l, e) casts l to OnFullscreenListener and e to FullscreenEvent.
     * If either does not match, the cast throws ClassCastException and onFullscreen is not called.
     */
    FULLSCREEN(VideoPlayerEvents.OnFullscreenListener.class, (l, e) -> l.onFullscreen((FullscreenEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> FullscreenEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
