/*
 * Maps the nine playback state and playback event keys to listener interfaces and callbacks. Each
 * constant stores a class literal and a lambda typed against it, and the constructor widens the
 * lambda to a common type. deliver runs that lambda, which casts the listener and the event before
 * calling the one listener method.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.WarningEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.function.BiConsumer;

/**
 * Playback state and playback events: the playback relay's keys.
 */
public enum PlayerEventType implements EventTypeDescriptor {
    PLAY(VideoPlayerEvents.OnPlayListener.class, (l, e) -> l.onPlay((PlayEvent) e)),
    PAUSE(VideoPlayerEvents.OnPauseListener.class, (l, e) -> l.onPause((PauseEvent) e)),
    BUFFER(VideoPlayerEvents.OnBufferListener.class, (l, e) -> l.onBuffer((BufferEvent) e)),
    IDLE(VideoPlayerEvents.OnIdleListener.class, (l, e) -> l.onIdle((IdleEvent) e)),
    COMPLETE(VideoPlayerEvents.OnCompleteListener.class, (l, e) -> l.onComplete((CompleteEvent) e)),
    /**
     * PlaybackEventHandler.reportError dispatches this key with an ErrorEvent it builds from the
     * message, code and cause, which matches the cast here. reportWarning does the same with
     * WARNING and a WarningEvent.
     */
    ERROR(VideoPlayerEvents.OnErrorListener.class, (l, e) -> l.onError((ErrorEvent) e)),
    WARNING(VideoPlayerEvents.OnWarningListener.class, (l, e) -> l.onWarning((WarningEvent) e)),
    FIRST_FRAME(VideoPlayerEvents.OnFirstFrameListener.class, (l, e) -> l.onFirstFrame((FirstFrameEvent) e)),
    PLAYBACK_RATE_CHANGED(VideoPlayerEvents.OnPlaybackRateChangedListener.class, (l, e) -> l.onPlaybackRateChanged((PlaybackRateChangedEvent) e));

    private final Class<? extends EventListener> listenerClass;
    private final BiConsumer<EventListener, Event> callback;

    @SuppressWarnings("unchecked")
    <L extends EventListener> PlayerEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
        this.listenerClass = listenerClass;
        this.callback = (BiConsumer<EventListener, Event>) callback;
    }

    @Override
    public Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }

    /**
     * Performs no check itself. A listener lacking the constant's interface, or an event of
     * another class, fails in the lambda's cast with ClassCastException.
     */
    @Override
    public void deliver(EventListener listener, Event event) {
        callback.accept(listener, event);
    }
}
