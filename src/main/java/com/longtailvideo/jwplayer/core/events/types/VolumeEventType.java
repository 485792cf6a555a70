/*
 * Pairs the mute and volume events with their listener interfaces and callbacks, so a relay can
 * choose listeners by getListenerClass and invoke them through deliver.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Mute and volume events: the volume relay's keys.
 */
public enum VolumeEventType implements EventTypeDescriptor {
    MUTE(VideoPlayerEvents.OnMuteListener.class, (l, e) -> l.onMute((MuteEvent) e)),
    VOLUME(VideoPlayerEvents.OnVolumeListener.class, (l, e) -> l.onVolume((VolumeEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    /**
     * The generic parameter checks each lambda against its class at compile time; the cast drops
     * that type for storage.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> VolumeEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
