/*
 * Describes one playlist item: its texts and URLs, start time and duration, sources, captions
 * tracks, ad breaks, HTTP headers, DRM callback, IMA DAI settings and external metadata. Values
 * are set on the nested Builder through chained setters, and build() copies them into public final
 * fields. The constructor fills in one default, an empty captions list; every other field is taken
 * as given. Lists and maps are stored by reference, so the caller's later changes to them show
 * through the item.
 */
package com.jwplayer.pub.api.media.playlists;

import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.jwplayer.pub.api.media.captions.Caption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One item of a playlist. The fields are public because PlaylistItemSerializer reads them
 * directly. An item without captions tracks has an empty list of them.
 */
public class PlaylistItem {
    /**
     * The fields are final but the lists and map they point to are not copied, so the item's
     * contents can still change through those references.
     */
    public final String mTitle;
    public final String mDescription;
    public final String mFile;
    public final String mImage;
    /**
     * mMediaId, mFeedId, mRecommendations, mStartTime, mDuration and mExternalMetadata have no
     * getter here and are read only through these public fields.
     */
    public final String mMediaId;
    public final String mFeedId;
    public final String mRecommendations;
    /**
     * The builder leaves start time and duration at 0 when they are not set; the start time is a
     * double and the duration an int, so a duration of 12.9 can't be stored and must be given as
     * 12.
     */
    public final double mStartTime;
    public final int mDuration;
    public final List<MediaSource> mSources;
    public final List<Caption> mTracks;
    public final List<AdBreak> mAdSchedule;
    public final Map<String, String> mHttpHeaders;
    public final MediaDrmCallback mMediaDrmCallback;
    public final ImaDaiSettings mImaDaiSettings;
    public final List<ExternalMetadata> mExternalMetadata;

    private PlaylistItem(Builder builder) {
        mTitle = builder.title;
        mDescription = builder.description;
        mFile = builder.file;
        mImage = builder.image;
        mMediaId = builder.mediaId;
        mFeedId = builder.feedId;
        mRecommendations = builder.recommendations;
        mStartTime = builder.startTime;
        mDuration = builder.duration;
        mSources = builder.sources;
        // Each item built without tracks gets its own new empty list, so getTracks() never returns
        // null; sources, adSchedule, httpHeaders and externalMetadata get no default and stay null
        // when unset.
        mTracks = builder.tracks != null ? builder.tracks : new ArrayList<>();
        mAdSchedule = builder.adSchedule;
        mHttpHeaders = builder.httpHeaders;
        mMediaDrmCallback = builder.mediaDrmCallback;
        mImaDaiSettings = builder.imaDaiSettings;
        mExternalMetadata = builder.externalMetadata;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFile() {
        return mFile;
    }

    public String getImage() {
        return mImage;
    }

    public List<MediaSource> getSources() {
        return mSources;
    }

    /**
     * Never null: when the builder had no tracks, this is the empty list made in the constructor.
     */
    public List<Caption> getTracks() {
        return mTracks;
    }

    public List<AdBreak> getAdSchedule() {
        return mAdSchedule;
    }

    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    public MediaDrmCallback getMediaDrmCallback() {
        return mMediaDrmCallback;
    }

    public ImaDaiSettings getImaDaiSettings() {
        return mImaDaiSettings;
    }

    /**
     * Collects an item's values through chained setters; each setter overwrites the previous
     * value, so calling title("A") and then title("B") leaves "B".
     */
    public static class Builder {
        private String title;
        private String description;
        private String file;
        private String image;
        private String mediaId;
        private String feedId;
        private String recommendations;
        private double startTime;
        private int duration;
        private List<MediaSource> sources;
        private List<Caption> tracks;
        private List<AdBreak> adSchedule;
        private Map<String, String> httpHeaders;
        private MediaDrmCallback mediaDrmCallback;
        private ImaDaiSettings imaDaiSettings;
        private List<ExternalMetadata> externalMetadata;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder feedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder recommendations(String recommendations) {
            this.recommendations = recommendations;
            return this;
        }

        public Builder startTime(double startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder sources(List<MediaSource> sources) {
            this.sources = sources;
            return this;
        }

        /**
         * Passing null here, or never calling it, gives the built item an empty tracks list
         * instead of null.
         */
        public Builder tracks(List<Caption> tracks) {
            this.tracks = tracks;
            return this;
        }

        public Builder adSchedule(List<AdBreak> adSchedule) {
            this.adSchedule = adSchedule;
            return this;
        }

        public Builder httpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        public Builder mediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
            this.mediaDrmCallback = mediaDrmCallback;
            return this;
        }

        public Builder imaDaiSettings(ImaDaiSettings imaDaiSettings) {
            this.imaDaiSettings = imaDaiSettings;
            return this;
        }

        public Builder externalMetadata(List<ExternalMetadata> externalMetadata) {
            this.externalMetadata = externalMetadata;
            return this;
        }

        /**
         * Each call makes a new PlaylistItem from the builder's current values; with no tracks
         * set, each built item receives a separate new empty list.
         */
        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
