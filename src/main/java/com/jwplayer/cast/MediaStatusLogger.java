/*
 * Writes the receiver's active tracks, mute state and volume to the debug log, or notes that there
 * is no media.
 */
package com.jwplayer.cast;

import android.util.Log;

import com.google.android.gms.cast.MediaStatus;

import java.util.Arrays;

/**
 * Logs the receiver's media status for debugging.
 */
final class MediaStatusLogger {
    private static final String TAG = "MediaStatus";

    static void log(MediaStatus status) {
        // A null status is logged as "no media" and returns before any getter is called on it.
        if (status == null) {
            Log.d(TAG, "no media");
            return;
        }
        Log.d(TAG, "tracks " + Arrays.toString(status.getActiveTrackIds()) + ", mute " + status.isMute()
                + ", volume " + status.getStreamVolume());
    }
}
