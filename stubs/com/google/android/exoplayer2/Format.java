// Stand-in for ExoPlayer 2's Format: only the members this SDK calls, as plain fields.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;

public final class Format {
    public String id;
    public String label;
    public String language;
    public String sampleMimeType;
    public int selectionFlags;
    public int bitrate;
    public int averageBitrate;
    public int peakBitrate;
    public int width;
    public int height;
    public float frameRate;
    public int channelCount;
    public int sampleRate;
    public Metadata metadata;
}
