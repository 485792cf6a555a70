package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;

/**
 * What a key enum constant knows of its event: the listener interface it is delivered to, and
 * the callback of that interface.
 */
public interface EventTypeDescriptor {

    /**
     * The listener interface this type's events go to. deliver must only be given listeners that
     * implement it.
     */
    Class<? extends EventListener> getListenerClass();

    /**
     * Calls the listener's callback for this type. The listener must implement the type's
     * listener class, and the event must be of the class that callback takes.
     */
    void deliver(EventListener listener, Event event);
}
