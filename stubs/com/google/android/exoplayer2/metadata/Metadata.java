// Stand-in for ExoPlayer 2's Metadata: only the members this SDK calls.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    /** One piece of timed metadata, such as an ID3 frame or an event message. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
