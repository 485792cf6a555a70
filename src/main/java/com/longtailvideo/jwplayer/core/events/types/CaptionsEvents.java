/*
 * Keys the two captions events by listener interface and callback. Each constant stores the
 * interface class and a widened lambda, and deliver runs that lambda, which casts the listener and
 * event to the types it was written for.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Captions events: the captions relay's keys.
 */
public enum CaptionsEvents implements EventTypeDescriptor {
    CAPTIONS_LIST(VideoPlayerEvents.OnCaptionsListListener.class, (l, e) -> l.onCaptionsList((CaptionsListEvent) e)),
    /**
     * CAPTIONS_CHANGED expects a CaptionsChangedEvent and CAPTIONS_LIST a CaptionsListEvent. An
     * event outside the type a constant's lambda names makes its cast throw ClassCastException.
     */
    CAPTIONS_CHANGED(VideoPlayerEvents.OnCaptionsChangedListener.class, (l, e) -> l.onCaptionsChanged((CaptionsChangedEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> CaptionsEvents(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
