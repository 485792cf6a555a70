package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIec implements LifecycleObserver {
    private SdkLoader registry;

    public PrivateLifecycleObserverIec(Lifecycle lifecycle, SdkLoader registry) {
        this.registry = registry;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // Clears the static SdkLoader instance, whichever registry this observer was built with.
        SdkLoader.instance = null;
    }
}
