/*
 * Keeps one listener set per event type, keyed by the enum constant's ordinal, and delivers events
 * by posting work onto the given Handler. Subclasses define how each listener is invoked in
 * dispatchToListeners. addListener and removeListener reject listeners that do not implement the
 * event type's listener class.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.longtailvideo.jwplayer.core.events.types.EventTypeDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractEventDispatcher<T extends Enum<T> & EventTypeDescriptor> implements EventObservable<T> {

    /**
     * Ordinals are unique within T, so they serve as keys. Copy-on-write sets let a posted
     * delivery iterate while listeners change, and a duplicate add returns false.
     */
    private final Map<Integer, CopyOnWriteArraySet<EventListener>> listenersByType = new HashMap<>();
    private final Handler handler;

    public AbstractEventDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void dispatch(final T eventType, final Event evt) {
        // With no listeners the event is dropped without posting. The live set is passed, so its
        // iterator snapshot is taken only when the posted delivery runs.
        final Set<EventListener> listeners = listenersByType.get(eventType.ordinal());
        if (listeners != null && listeners.size() != 0) {
            handler.post(() -> dispatchToListeners(eventType, listeners, evt));
        }
    }

    abstract void dispatchToListeners(T eventType, Set<EventListener> listeners, Event event);

    private static void checkListenerType(Enum eventType, EventListener listener) {
        Class listenerType = ((EventTypeDescriptor) eventType).getListenerClass();
        // A mismatch throws RuntimeException naming both the listener class and the required
        // interface.
        if (!listenerType.isInstance(listener)) {
            throw new RuntimeException(listener.getClass().getSimpleName() + " must implement the " + listenerType.getSimpleName() + " interface!");
        }
    }

    @Override
    public final boolean addListener(T eventType, EventListener listener) {
        checkListenerType(eventType, listener);
        ensureListenerSet(eventType.ordinal());

        //noinspection ConstantConditions // TypeSafe
        return listenersByType.get(eventType.ordinal()).add(listener);
    }

    @Override
    public final boolean removeListener(T eventType, EventListener listener) {
        checkListenerType(eventType, listener);
        // This also creates an empty set when none exists, so the get below cannot return null.
        ensureListenerSet(eventType.ordinal());

        //noinspection ConstantConditions // TypeSafe
        return listenersByType.get(eventType.ordinal()).remove(listener);
    }

    private void ensureListenerSet(int eventTypeOrdinal) {
        if (listenersByType.get(eventTypeOrdinal) == null) {
            listenersByType.put(eventTypeOrdinal, new CopyOnWriteArraySet<>());
        }
    }
}
