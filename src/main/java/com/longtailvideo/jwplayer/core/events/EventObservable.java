package com.longtailvideo.jwplayer.core.events;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;

/**
 * Listeners per event type, and delivery of an event to those of its type.
 */
public interface EventObservable<T> {

    void dispatch(T eventType, Event event);

    boolean addListener(T eventType, EventListener listener);

    /**
     * This removes the listener only for this type; its registrations under other types stay.
     */
    boolean removeListener(T eventType, EventListener listener);
}
