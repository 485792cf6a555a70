/*
 * Ties the two metadata keys to their listener interfaces and to lambdas calling onMeta and
 * onMetadataCueParsed. The constructor stores each lambda under a common type, and deliver runs
 * it.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Metadata events: the metadata relay's keys.
 */
public enum MetaEventType implements EventTypeDescriptor {
    META(VideoPlayerEvents.OnMetaListener.class, (l, e) -> l.onMeta((MetaEvent) e)),
    /**
     * deliver with METADATA_CUE_PARSED requires an OnMetadataCueParsedListener and a
     * MetadataCueParsedEvent. A listener or event outside those types throws ClassCastException
     * from the lambda's cast.
     */
    METADATA_CUE_PARSED(VideoPlayerEvents.OnMetadataCueParsedListener.class, (l, e) -> l.onMetadataCueParsed((MetadataCueParsedEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> MetaEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
