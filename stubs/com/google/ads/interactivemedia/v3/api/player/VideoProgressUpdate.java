// Stand-in for the Google IMA ads SDK's VideoProgressUpdate: a position and duration, given in
// milliseconds and read back in seconds. Only the members this SDK calls.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    /** Position and duration are not known yet: both read -1 s. */
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1000L, -1000L);

    private final float currentTime;
    private final float duration;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTime = currentTimeMs / 1000f;
        this.duration = durationMs / 1000f;
    }

    /** Seconds. */
    public float getCurrentTime() {
        return currentTime;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }
}
