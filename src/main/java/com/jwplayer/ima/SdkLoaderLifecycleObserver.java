package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * On destroy it clears the static SdkLoader instance, not only the loader this observer was built
 * with.
 */
public class SdkLoaderLifecycleObserver implements LifecycleObserver {
    private SdkLoader sdkLoader;

    public SdkLoaderLifecycleObserver(Lifecycle lifecycle, SdkLoader sdkLoader) {
        this.sdkLoader = sdkLoader;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // Clears the static SdkLoader instance, whichever loader this observer was built with.
        SdkLoader.instance = null;
    }
}
