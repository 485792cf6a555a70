// Stand-in for ExoPlayer 2's Cue: only the members this SDK calls.
package com.google.android.exoplayer2.text;

public final class Cue {
    /** The cue's text with its markup removed. */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
