package com.longtailvideo.jwplayer.analytics;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Turns the tracker's orientation sensor on while the host is resumed.
 */
public class OrientationTrackerLifecycleObserver implements LifecycleObserver {
    private OrientationTracker tracker;

    /**
     * Registers itself with the lifecycle on construction.
     */
    public OrientationTrackerLifecycleObserver(Lifecycle lifecycle, OrientationTracker tracker) {
        // The tracker is set before registering, because adding an observer to an already resumed
        // lifecycle replays ON_RESUME at once.
        this.tracker = tracker;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        tracker.orientationListener.enable();
    }

    /**
     * The sensor is off while the host is paused, so no orientation is read for a hidden player.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        tracker.orientationListener.disable();
    }
}
