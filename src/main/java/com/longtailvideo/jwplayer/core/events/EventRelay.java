package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.longtailvideo.jwplayer.core.events.types.EventTypeDescriptor;

import java.util.Set;

/**
 * Base of the relays: each listener of the type gets the event through the callback that the
 * type names.
 */
public abstract class EventRelay<T extends Enum<T> & EventTypeDescriptor> extends AbstractEventDispatcher<T> {

    public EventRelay(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToListeners(T eventType, Set<EventListener> listeners, Event event) {
        for (EventListener listener : listeners) {
            // The type picks the listener method, so one loop serves every event type.
            eventType.deliver(listener, event);
        }
    }
}
