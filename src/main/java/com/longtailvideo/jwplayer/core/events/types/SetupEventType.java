/*
 * Links the ready, setup-error and setup events to listener interfaces and callbacks; unlike the
 * other two constants, SETUP goes to CastLifecycleListener and casts its event to LifecycleEvent.
 * A relay selects listeners through getListenerClass and calls deliver with each.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.player.lifecycle.events.listeners.CastLifecycleListener;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Setup events: the general relay's keys. SETUP is sent by the player core when it is set up
 * with a config, not by the page.
 */
public enum SetupEventType implements EventTypeDescriptor {
    READY(VideoPlayerEvents.OnReadyListener.class, (l, e) -> l.onReady((ReadyEvent) e)),
    SETUP_ERROR(VideoPlayerEvents.OnSetupErrorListener.class, (l, e) -> l.onSetupError((SetupErrorEvent) e)),
    SETUP(CastLifecycleListener.class, (l, e) -> l.onLifecycleEvent((LifecycleEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * The unchecked cast lets callbacks for three unrelated listener types sit in one BiConsumer
     * field; the generic parameter keeps each class and lambda pair consistent at compile time.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> SetupEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
