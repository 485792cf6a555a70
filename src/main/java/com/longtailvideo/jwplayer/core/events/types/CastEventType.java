/*
 * Defines the only cast key, CAST, with its listener interface and a lambda that calls onCast;
 * deliver runs the lambda the generic constructor stored.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.CastingEvents;

import java.util.function.BiConsumer;

/**
 * Cast events: the cast relay's keys.
 */
public enum CastEventType implements EventTypeDescriptor {
    CAST(CastingEvents.OnCastListener.class, (l, e) -> l.onCast((CastEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * The shared L binds the class literal to the lambda's parameter type. So the unchecked
     * widening below cannot pair CAST with a listener class other than the one its lambda casts
     * to.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> CastEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
