package com.longtailvideo.jwplayer.vast.verification;

/**
 * Calls the trackers an ad gives for a verification script that was not run. Reasons are the
 * VAST ones: 1 the script was not allowed, 3 it could not be loaded.
 */
public interface ErrorTracker {
    void trackError(String trackerUrl, int reason);
}
