/*
 * Maps each advertising event key to the listener interface that receives it and to a callback
 * that invokes the matching listener method. Each constant is built from a class literal and a
 * lambda typed against that class, so the lambda can call, for instance, onAdClick directly. The
 * constructor then widens the lambda so every constant stores it under one field type. deliver and
 * getListenerClass only expose what the constant was built with, and the enum holds no other
 * state.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakIgnoredEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompanionsEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdErrorEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdRequestEvent;
import com.jwplayer.pub.api.events.AdScheduleEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdStartedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AdViewableImpressionEvent;
import com.jwplayer.pub.api.events.AdWarningEvent;
import com.jwplayer.pub.api.events.BeforeCompleteEvent;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;

import java.util.function.BiConsumer;

/**
 * Advertising events: the advertising relay's keys.
 */
public enum AdEventType implements EventTypeDescriptor {
    /**
     * Example: AD_CLICK.deliver(listener, event) casts listener to OnAdClickListener and event to
     * AdClickEvent, then calls onAdClick. A listener or event of another class makes that cast
     * throw ClassCastException.
     */
    AD_CLICK(AdvertisingEvents.OnAdClickListener.class, (l, e) -> l.onAdClick((AdClickEvent) e)),
    AD_COMPLETE(AdvertisingEvents.OnAdCompleteListener.class, (l, e) -> l.onAdComplete((AdCompleteEvent) e)),
    AD_ERROR(AdvertisingEvents.OnAdErrorListener.class, (l, e) -> l.onAdError((AdErrorEvent) e)),
    AD_IMPRESSION(AdvertisingEvents.OnAdImpressionListener.class, (l, e) -> l.onAdImpression((AdImpressionEvent) e)),
    AD_META(AdvertisingEvents.OnAdMetaListener.class, (l, e) -> l.onAdMeta((AdMetaEvent) e)),
    AD_PAUSE(AdvertisingEvents.OnAdPauseListener.class, (l, e) -> l.onAdPause((AdPauseEvent) e)),
    AD_PLAY(AdvertisingEvents.OnAdPlayListener.class, (l, e) -> l.onAdPlay((AdPlayEvent) e)),
    AD_REQUEST(AdvertisingEvents.OnAdRequestListener.class, (l, e) -> l.onAdRequest((AdRequestEvent) e)),
    AD_SCHEDULE(AdvertisingEvents.OnAdScheduleListener.class, (l, e) -> l.onAdSchedule((AdScheduleEvent) e)),
    AD_SKIPPED(AdvertisingEvents.OnAdSkippedListener.class, (l, e) -> l.onAdSkipped((AdSkippedEvent) e)),
    AD_STARTED(AdvertisingEvents.OnAdStartedListener.class, (l, e) -> l.onAdStarted((AdStartedEvent) e)),
    AD_TIME(AdvertisingEvents.OnAdTimeListener.class, (l, e) -> l.onAdTime((AdTimeEvent) e)),
    AD_WARNING(AdvertisingEvents.OnAdWarningListener.class, (l, e) -> l.onAdWarning((AdWarningEvent) e)),
    AD_BREAK_START(AdvertisingEvents.OnAdBreakStartListener.class, (l, e) -> l.onAdBreakStart((AdBreakStartEvent) e)),
    AD_BREAK_END(AdvertisingEvents.OnAdBreakEndListener.class, (l, e) -> l.onAdBreakEnd((AdBreakEndEvent) e)),
    AD_BREAK_IGNORED(AdvertisingEvents.OnAdBreakIgnoredListener.class, (l, e) -> l.onAdBreakIgnored((AdBreakIgnoredEvent) e)),
    AD_COMPANIONS(AdvertisingEvents.OnAdCompanionsListener.class, (l, e) -> l.onAdCompanions((AdCompanionsEvent) e)),
    AD_VIEWABLE_IMPRESSION(AdvertisingEvents.OnAdViewableImpressionListener.class, (l, e) -> l.onAdViewableImpression((AdViewableImpressionEvent) e)),
    /**
     * BEFORE_PLAY and BEFORE_COMPLETE are constants of this key type, not of PlayerEventType, so
     * they belong to the advertising relay's keys even though they are not ad events by name.
     */
    BEFORE_PLAY(AdvertisingEvents.OnBeforePlayListener.class, (l, e) -> l.onBeforePlay((BeforePlayEvent) e)),
    BEFORE_COMPLETE(AdvertisingEvents.OnBeforeCompleteListener.class, (l, e) -> l.onBeforeComplete((BeforeCompleteEvent) e));

    /**
     * The class object passed at construction. It pairs with callback, whose lambda accepts only
     * listeners of this interface.
     */
    private final Class<? extends EventListener> listenerClass;
    /**
     * Typed with the common listener type so one field type serves all 20 constants; the real
     * parameter types live inside each lambda.
     */
    private final BiConsumer<EventListener, Event> callback;

    /**
     * Unchecked: the lambda expects L, yet after the cast it is stored as taking any
     * EventListener. This holds only because the same L ties the listenerClass and callback
     * arguments together, so each constant's listener class matches the type its lambda casts to.
     */
    @SuppressWarnings("unchecked")
    <L extends EventListener> AdEventType(Class<L> listenerClass, BiConsumer<L, Event> callback) {
        this.listenerClass = listenerClass;
        this.callback = (BiConsumer<EventListener, Event>) callback;
    }

    @Override
    public Class<? extends EventListener> getListenerClass() {
        return listenerClass;
    }

    /**
     * Has no type check of its own; it forwards to the stored lambda, which casts both arguments.
     * Callers are expected to pass a listener of getListenerClass() and the event class named in
     * the constant's lambda.
     */
    @Override
    public void deliver(EventListener listener, Event event) {
        callback.accept(listener, event);
    }
}
