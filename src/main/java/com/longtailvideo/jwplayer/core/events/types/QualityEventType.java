/*
 * Maps each quality event (visual quality, level list, level change) to its listener interface and
 * a callback, letting a relay choose listeners by class and hand them the event through deliver.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Quality events: the quality relay's keys.
 */
public enum QualityEventType implements EventTypeDescriptor {
    VISUAL_QUALITY(VideoPlayerEvents.OnVisualQualityListener.class, (l, e) -> l.onVisualQuality((VisualQualityEvent) e)),
    LEVELS(VideoPlayerEvents.OnLevelsListener.class, (l, e) -> l.onLevels((LevelsEvent) e)),
    LEVELS_CHANGED(VideoPlayerEvents.OnLevelsChangedListener.class, (l, e) -> l.onLevelsChanged((LevelsChangedEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * Generic L makes the compiler match each lambda to its listener class; the cast erases that,
     * so the stored callback accepts any EventListener in its signature.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> QualityEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
