package com.longtailvideo.jwplayer.analytics;

import android.os.Handler;

/**
 * Runs the analytics work on one thread: the one of the handler it is given.
 */
public final class AnalyticsHandler {
    private final Handler handler;

    public AnalyticsHandler(Handler handler) {
        this.handler = handler;
    }

    void post(Runnable task) {
        // Tasks run one at a time, in posting order, on the handler's looper thread.
        handler.post(task);
    }
}
