package com.longtailvideo.jwplayer.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics events of the player in the order they happened, each recorded on the analytics
 * handler's thread.
 */
public final class AnalyticsEventDispatcher {
    /**
     * Copy-on-write, so other threads can read the list while the handler thread appends.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final AnalyticsHandler handler;

    public AnalyticsEventDispatcher(AnalyticsHandler handler) {
        this.handler = handler;
    }

    void dispatch(String event) {
        // The event is recorded later, on the handler's thread. Posts run in order, so events keep
        // their order.
        handler.post(() -> events.add(event));
    }
}
