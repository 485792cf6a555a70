package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Turns the screen to landscape while fullscreen lasts, if rotation is allowed, and gives the
 * Activity back the orientation it asked for before. On resume the landscape request is made
 * again, after the Activity's own resume code.
 */
public class DeviceOrientationDelegate implements LifecycleObserver {
    private final Activity activity;
    private final Handler handler;
    private boolean allowRotation = true;
    private boolean fullscreen;
    /**
     * The Activity's requested orientation when fullscreen began. It is only meaningful while
     * fullscreen is true.
     */
    private int orientationBefore;

    public DeviceOrientationDelegate(Activity activity, Lifecycle lifecycle, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        lifecycle.addObserver(this);
    }

    public void setAllowRotation(boolean allowRotation) {
        this.allowRotation = allowRotation;
    }

    public void onFullscreenRequested() {
        // A repeated request returns here, so orientationBefore keeps the pre-fullscreen value
        // rather than landscape.
        if (fullscreen) {
            return;
        }
        fullscreen = true;
        orientationBefore = activity.getRequestedOrientation();
        applyOrientation();
    }

    public void onFullscreenExitRequested() {
        // Leaving when not in fullscreen does nothing, so a stale saved value is never applied.
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        activity.setRequestedOrientation(orientationBefore);
    }

    private void applyOrientation() {
        // With rotation off, entering leaves the orientation alone, but leaving still restores the
        // saved value.
        if (allowRotation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        if (fullscreen) {
            // allowRotation is read when the posted call runs, not now.
            handler.post(this::applyOrientation);
        }
    }
}
