package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Pauses a playing ad when the host pauses and resumes it on the next resume. Releases the ads
 * loader when the host is destroyed.
 */
public class ImaAdsControllerLifecycleObserver implements LifecycleObserver {
    private ImaAdsController controller;
    // Set when ON_PAUSE paused a playing ad, so that the next ON_RESUME resumes it.
    private boolean pausedAds;

    /**
     * Registers itself with the lifecycle on construction.
     */
    public ImaAdsControllerLifecycleObserver(Lifecycle lifecycle, ImaAdsController controller) {
        this.controller = controller;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        controller.releaseAdsLoader();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // Resumes only the ads that ON_PAUSE paused, while a manager exists.
        if (pausedAds && controller.adsManager != null) {
            controller.adsManager.resume();
        }
        // Cleared on every resume, so a later resume does nothing unless another pause paused an
        // ad.
        pausedAds = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        if (controller.adsPlaying) {
            // adsPlaying stays clear until the RESUMED ad event that the next ON_RESUME brings
            // about sets it again.
            controller.adsPlaying = false;
            // Set even when no manager exists. The resume then checks for a manager again before
            // resuming.
            pausedAds = true;
            if (controller.adsManager != null) {
                controller.adsManager.pause();
            }
        }
    }

}
