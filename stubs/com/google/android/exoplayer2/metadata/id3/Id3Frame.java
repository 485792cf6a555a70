// Stand-in for ExoPlayer 2's Id3Frame: only the members this SDK calls.
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public abstract class Id3Frame implements Metadata.Entry {
    /** The four-character frame id, such as "TXXX". */
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
