/*
 * Ties an ExoPlayerProvider to an Android Lifecycle. The constructor registers the observer at
 * once, a pause event clears the provider's active flag, and a destroy event calls the provider's
 * destroy.
 */
package com.longtailvideo.jwplayer.core.providers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ExoPlayerProviderLifecycleObserver implements LifecycleObserver {

    private ExoPlayerProvider provider;

    public ExoPlayerProviderLifecycleObserver(Lifecycle lifecycle, ExoPlayerProvider exoPlayerProvider) {
        this.provider = exoPlayerProvider;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        this.provider.active = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        this.provider.destroy();
    }
}
