package com.longtailvideo.jwplayer.analytics;

/**
 * Told the device's orientation code (0 portrait, 1 landscape) when it changes (OrientationTracker).
 */
public abstract class OrientationListener {
    /**
     * An abstract class rather than an interface, so implementations cannot be lambdas.
     */
    public abstract void onOrientationChanged(int orientation);
}
