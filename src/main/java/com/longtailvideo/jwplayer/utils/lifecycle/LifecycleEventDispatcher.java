package com.longtailvideo.jwplayer.utils.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the host's destruction on to the listeners added for ON_DESTROY.
 */
public final class LifecycleEventDispatcher implements DefaultLifecycleObserver {
    private final List<LifecycleListener> destroyListeners = new CopyOnWriteArrayList<>();

    public LifecycleEventDispatcher(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    public void addListener(LifecycleEvent event, LifecycleListener listener) {
        if (event == LifecycleEvent.ON_DESTROY) {
            destroyListeners.add(listener);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        for (LifecycleListener listener : destroyListeners) {
            listener.onDestroy();
        }
    }
}
