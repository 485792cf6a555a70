/*
 * Keys the picture-in-picture open and close events. Each constant pairs a listener interface with
 * a lambda calling onPipOpen or onPipClose, and deliver runs the stored lambda.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Picture-in-picture events: the pip relay's keys.
 */
public enum PipEventType implements EventTypeDescriptor {
    OPEN(VideoPlayerEvents.OnPipOpenListener.class, (l, e) -> l.onPipOpen((PipOpenEvent) e)),
    /**
     * CLOSE.deliver casts the listener to OnPipCloseListener and the event to PipCloseEvent. An
     * event outside PipCloseEvent throws ClassCastException before onPipClose is reached.
     */
    CLOSE(VideoPlayerEvents.OnPipCloseListener.class, (l, e) -> l.onPipClose((PipCloseEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> PipEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
