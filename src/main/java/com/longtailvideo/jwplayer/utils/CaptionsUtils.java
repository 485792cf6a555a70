package com.longtailvideo.jwplayer.utils;

import android.util.Log;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Helpers for the captions a native player shows.
 */
public final class CaptionsUtils {
    private static final String TAG = "CaptionsUtils";

    private CaptionsUtils() {
    }

    /** Logs the text of the cues shown now. */
    public static void captionsMonitor(List<Cue> cues) {
        for (Cue cue : cues) {
            Log.d(TAG, String.valueOf(cue.text));
        }
    }
}
