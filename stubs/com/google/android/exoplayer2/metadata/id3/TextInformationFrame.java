// Stand-in for ExoPlayer 2's TextInformationFrame: only the members this SDK calls.
package com.google.android.exoplayer2.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String value;

    public TextInformationFrame(String id, String value) {
        super(id);
        this.value = value;
    }
}
