/*
 * Connects the sharing plugin's open, close and click events to their listener interfaces and to
 * callbacks that downcast and call the listener, for a relay that picks listeners by
 * getListenerClass and invokes them through deliver.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.SharingClickEvent;
import com.jwplayer.pub.api.events.SharingCloseEvent;
import com.jwplayer.pub.api.events.SharingOpenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Events of the sharing plugin: the sharing relay's keys.
 */
public enum SharingEventType implements EventTypeDescriptor {
    OPEN(VideoPlayerEvents.OnSharingOpenListener.class, (l, e) -> l.onSharingOpen((SharingOpenEvent) e)),
    CLOSE(VideoPlayerEvents.OnSharingCloseListener.class, (l, e) -> l.onSharingClose((SharingCloseEvent) e)),
    CLICK(VideoPlayerEvents.OnSharingClickListener.class, (l, e) -> l.onSharingClick((SharingClickEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * L is checked only when the constants are compiled; after the cast, the callback signature
     * takes any EventListener.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> SharingEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
