/*
 * Ties the related plugin's open, close and play events to their listener interfaces and
 * callbacks; a relay reads getListenerClass to pick which listeners get a constant's events and
 * calls deliver to invoke them.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.RelatedCloseEvent;
import com.jwplayer.pub.api.events.RelatedOpenEvent;
import com.jwplayer.pub.api.events.RelatedPlayEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Events of the related plugin: the related relay's keys.
 */
public enum RelatedEventType implements EventTypeDescriptor {
    OPEN(VideoPlayerEvents.OnRelatedOpenListener.class, (l, e) -> l.onRelatedOpen((RelatedOpenEvent) e)),
    CLOSE(VideoPlayerEvents.OnRelatedCloseListener.class, (l, e) -> l.onRelatedClose((RelatedCloseEvent) e)),
    PLAY(VideoPlayerEvents.OnRelatedPlayListener.class, (l, e) -> l.onRelatedPlay((RelatedPlayEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * Both fields are set once here; the unchecked cast is what lets three lambdas with different
     * listener types share one field type.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> RelatedEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
