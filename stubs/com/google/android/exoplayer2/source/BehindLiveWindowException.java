// Stand-in for ExoPlayer 2's BehindLiveWindowException: only the members this SDK calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Playback fell behind the part of a live stream that is still available. */
public final class BehindLiveWindowException extends IOException {
}
