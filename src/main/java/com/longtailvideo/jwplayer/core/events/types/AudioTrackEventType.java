/*
 * Maps the two audio track keys to their listener interfaces and callbacks. deliver runs the
 * lambda captured by the generic constructor, which casts the listener and event before calling
 * the listener method.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Audio track events: the audio relay's keys.
 */
public enum AudioTrackEventType implements EventTypeDescriptor {
    /**
     * Example: AUDIO_TRACKS.deliver(l, e) casts l to OnAudioTracksListener and e to
     * AudioTracksEvent, then calls onAudioTracks. A listener or event outside those types throws
     * ClassCastException.
     */
    AUDIO_TRACKS(VideoPlayerEvents.OnAudioTracksListener.class, (l, e) -> l.onAudioTracks((AudioTracksEvent) e)),
    AUDIO_TRACK_CHANGED(VideoPlayerEvents.OnAudioTrackChangedListener.class, (l, e) -> l.onAudioTrackChanged((AudioTrackChangedEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> AudioTrackEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
