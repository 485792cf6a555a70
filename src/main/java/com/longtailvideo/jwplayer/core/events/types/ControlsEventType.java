/*
 * Keys the four controls events by listener interface and callback. Each constant's lambda casts
 * its listener and event and calls one listener method, and deliver runs it. Three keys use public
 * VideoPlayerEvents listener interfaces, while SEEK_RANGE uses ControlbarCallbacks and an internal
 * SeekRangeEvent.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.controls.seek.events.listeners.ControlbarCallbacks;
import com.jwplayer.events.internal.types.SeekRangeEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.DisplayClickEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Controls events: the controls relay's keys. SEEK_RANGE comes from the native provider, not
 * from the page.
 */
public enum ControlsEventType implements EventTypeDescriptor {
    /**
     * Example: CONTROLS.deliver(l, e) casts l to OnControlsListener and e to ControlsEvent, then
     * calls onControls.
     */
    CONTROLS(VideoPlayerEvents.OnControlsListener.class, (l, e) -> l.onControls((ControlsEvent) e)),
    DISPLAY_CLICK(VideoPlayerEvents.OnDisplayClickListener.class, (l, e) -> l.onDisplayClick((DisplayClickEvent) e)),
    CONTROLBAR_VISIBILITY(VideoPlayerEvents.OnControlBarVisibilityListener.class, (l, e) -> l.onControlBarVisibility((ControlBarVisibilityEvent) e)),
    /**
     * ControlbarCallbacks is accepted as a listener class only because it is an EventListener, as
     * the constructor's bound on L requires. deliver hands it a SeekRangeEvent through
     * onSeekRangeEvent.
     */
    SEEK_RANGE(ControlbarCallbacks.class, (l, e) -> l.onSeekRangeEvent((SeekRangeEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> ControlsEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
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
