// Stand-in for ExoPlayer 2's AnalyticsListener: only the members this SDK calls; every callback is optional.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    /** When an event happened. */
    final class EventTime {
        public final long realtimeMs;

        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    default void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
    }
}
