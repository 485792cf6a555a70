/*
 * Restarts ad playback when the host lifecycle resumes.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ImaVideoAdPlayerLifecycleObserver implements LifecycleObserver {
    private ImaVideoAdPlayer adPlayer;

    public ImaVideoAdPlayerLifecycleObserver(Lifecycle lifecycle, ImaVideoAdPlayer adPlayer) {
        this.adPlayer = adPlayer;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // Only an ad the player marks active is restarted; otherwise resume does nothing.
        if (adPlayer.adActive) {
            adPlayer.startPlayback();
        }
    }
}
