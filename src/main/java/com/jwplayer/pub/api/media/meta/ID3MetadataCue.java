package com.jwplayer.pub.api.media.meta;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;

import java.util.List;

/**
 * The ID3 frames of the stream that arrived together.
 */
public class ID3MetadataCue {
    private final List<Id3Frame> frames;

    /**
     * Keeps the caller's list, so later changes to it show in getFrames().
     */
    public ID3MetadataCue(List<Id3Frame> frames) {
        this.frames = frames;
    }

    public List<Id3Frame> getFrames() {
        return frames;
    }
}
