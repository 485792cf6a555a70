/*
 * Binds the time, seek and seeked events to their listener interfaces and to callbacks that
 * downcast the listener and event, so a relay dispatches all three through getListenerClass and
 * deliver alone.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Time and seek events: the seek relay's keys.
 */
public enum SeekEventType implements EventTypeDescriptor {
    TIME(VideoPlayerEvents.OnTimeListener.class, (l, e) -> l.onTime((TimeEvent) e)),
    SEEK(VideoPlayerEvents.OnSeekListener.class, (l, e) -> l.onSeek((SeekEvent) e)),
    SEEKED(VideoPlayerEvents.OnSeekedListener.class, (l, e) -> l.onSeeked((SeekedEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * L must match between class and lambda at compile time; the stored callback loses that type,
     * hence the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> SeekEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
