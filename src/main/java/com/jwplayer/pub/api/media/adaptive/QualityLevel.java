/*
 * Immutable description of one selectable quality: the track index it selects, its menu label, its
 * bitrate and its frame size, each stored exactly as the constructor receives it.
 */
package com.jwplayer.pub.api.media.adaptive;

/**
 * One quality of a stream, as the quality menu lists it.
 */
public class QualityLevel {
    /**
     * No range is checked, so a negative or too-large index is stored as given.
     */
    private final int trackIndex;
    private final String label;
    private final int bitrate;
    private final int width;
    private final int height;

    public QualityLevel(int trackIndex, String label, int bitrate, int width, int height) {
        this.trackIndex = trackIndex;
        this.label = label;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
