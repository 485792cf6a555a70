/*
 * Immutable snapshot of the playing media's video and audio values and its ID3 frames, assembled
 * through its Builder. The Builder's copy constructor takes every value of an existing Metadata,
 * so one value can be changed by copying, setting it and building again. Nothing is checked or
 * converted: each value passes from setter to builder field to the private constructor unchanged.
 */
package com.jwplayer.pub.api.media.meta;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;

import java.util.List;

/**
 * What the player knows of the media it plays: the selected video and audio tracks and the ID3
 * frames of the stream.
 */
public class Metadata {
    /**
     * Numeric values never set stay at Java's default of 0 (0.0 for frameRate), so a 0 here cannot
     * be told apart from a value that was never set.
     */
    private final int videoBitrate;
    private final float frameRate;
    private final int height;
    private final int width;
    /**
     * String values never set are null.
     */
    private final String videoId;
    private final String videoMimeType;
    private final int audioChannels;
    private final int audioSamplingRate;
    private final int audioBitrate;
    private final String language;
    private final String audioMimeType;
    /**
     * Held by reference: the getter returns the very list given to the Builder, so changes made to
     * it after build() show here.
     */
    private final List<Id3Frame> id3Metadata;

    /**
     * Only Builder.build() calls this; it reads the builder's fields at that moment, so setting a
     * builder value afterwards does not alter a Metadata already built.
     */
    private Metadata(Builder builder) {
        this.videoBitrate = builder.videoBitrate;
        this.frameRate = builder.frameRate;
        this.height = builder.height;
        this.width = builder.width;
        this.videoId = builder.videoId;
        this.videoMimeType = builder.videoMimeType;
        this.audioChannels = builder.audioChannels;
        this.audioSamplingRate = builder.audioSamplingRate;
        this.audioBitrate = builder.audioBitrate;
        this.language = builder.language;
        this.audioMimeType = builder.audioMimeType;
        this.id3Metadata = builder.id3Metadata;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoMimeType() {
        return videoMimeType;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioSamplingRate() {
        return audioSamplingRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public String getLanguage() {
        return language;
    }

    public String getAudioMimeType() {
        return audioMimeType;
    }

    public List<Id3Frame> getId3Metadata() {
        return id3Metadata;
    }

    public static class Builder {
        private int videoBitrate;
        private float frameRate;
        private int height;
        private int width;
        private String videoId;
        private String videoMimeType;
        private int audioChannels;
        private int audioSamplingRate;
        private int audioBitrate;
        private String language;
        private String audioMimeType;
        private List<Id3Frame> id3Metadata;

        public Builder() {
        }

        /**
         * Copies all twelve values; the ID3 list is shared, so the old and new Metadata point at
         * the same list unless id3Metadata() is given another one.
         */
        public Builder(Metadata metadata) {
            this.videoBitrate = metadata.videoBitrate;
            this.frameRate = metadata.frameRate;
            this.height = metadata.height;
            this.width = metadata.width;
            this.videoId = metadata.videoId;
            this.videoMimeType = metadata.videoMimeType;
            this.audioChannels = metadata.audioChannels;
            this.audioSamplingRate = metadata.audioSamplingRate;
            this.audioBitrate = metadata.audioBitrate;
            this.language = metadata.language;
            this.audioMimeType = metadata.audioMimeType;
            this.id3Metadata = metadata.id3Metadata;
        }

        /**
         * Each setter overwrites one value and returns this builder so calls chain; setting a
         * value twice keeps the last one.
         */
        public Builder videoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder frameRate(float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /**
         * Neither width nor height is checked, so zero or negative sizes are stored as given.
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder videoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder videoMimeType(String videoMimeType) {
            this.videoMimeType = videoMimeType;
            return this;
        }

        public Builder audioChannels(int audioChannels) {
            this.audioChannels = audioChannels;
            return this;
        }

        public Builder audioSamplingRate(int audioSamplingRate) {
            this.audioSamplingRate = audioSamplingRate;
            return this;
        }

        public Builder audioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder audioMimeType(String audioMimeType) {
            this.audioMimeType = audioMimeType;
            return this;
        }

        public Builder id3Metadata(List<Id3Frame> id3Metadata) {
            this.id3Metadata = id3Metadata;
            return this;
        }

        /**
         * May be called more than once: build(), then height(720), then build() gives two objects
         * that differ only in height.
         */
        public Metadata build() {
            return new Metadata(this);
        }
    }
}
