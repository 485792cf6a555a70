/*
 * Holds the single buffer change key and ties it to OnBufferChangeListener. The generic
 * constructor captures a lambda typed against that interface and widens it for storage, and
 * deliver simply invokes it.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Buffer events: the buffer relay's keys.
 */
public enum BufferEvents implements EventTypeDescriptor {
    /**
     * deliver casts the event to BufferChangeEvent, so any other Event class throws
     * ClassCastException before onBufferChange runs.
     */
    BUFFER_CHANGE(VideoPlayerEvents.OnBufferChangeListener.class, (l, e) -> l.onBufferChange((BufferChangeEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> BufferEvents(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
