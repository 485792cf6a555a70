package com.jwplayer.cast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Tells the cast plugin when the app comes to the foreground, goes to the background or stops.
 */
final class CastPluginLifecycleObserver implements LifecycleObserver {
    private final CastPlugin castPlugin;

    /**
     * Registers at construction. An observer added while the lifecycle is already resumed gets the
     * events up to that state at once, so onForegrounded can run during this constructor.
     */
    CastPluginLifecycleObserver(Lifecycle lifecycle, CastPlugin castPlugin) {
        this.castPlugin = castPlugin;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        castPlugin.onForegrounded();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        castPlugin.onBackgrounded();
    }

    /**
     * ON_STOP always follows ON_PAUSE, so onStopped comes after onBackgrounded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void handleLifecycleStop() {
        castPlugin.onStopped();
    }
}
