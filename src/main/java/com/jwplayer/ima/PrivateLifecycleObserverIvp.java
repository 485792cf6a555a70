package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIvp implements LifecycleObserver {
    private ImaVideoAdPlayer playbackController;

    public PrivateLifecycleObserverIvp(Lifecycle lifecycle, ImaVideoAdPlayer playbackController) {
        this.playbackController = playbackController;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // Restarts ad playback after the host resumes, but only while an ad is active.
        if (playbackController.adActive) {
            playbackController.startPlayback();
        }
    }
}
