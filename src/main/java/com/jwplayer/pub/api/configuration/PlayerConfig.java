/*
 * Holds an immutable player setup made through the nested Builder: build passes the builder to the
 * private constructor, which copies each field, and Builder(PlayerConfig) copies each field back
 * so a config can be changed and rebuilt. Values left unset keep the builder's defaults: no
 * playlist, ads or related config, index 0, autostart, mute and texture view off, title and
 * description shown, next-up at -10, rates 0.5 to 2.0, "uniform" stretching and a fresh UiConfig.
 */
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.ui.config.UiConfig;

import java.util.List;

/**
 * What the player is set up with: the playlist and where it starts, ads, related media, the
 * controls, and how playback starts and looks.
 */
public class PlayerConfig {
    /**
     * Each field is final and set only by the constructor; the list and the rate array are held by
     * reference, so changing them after build changes what this config returns.
     */
    private final List<PlaylistItem> playlist;
    private final int playlistIndex;
    private final AdvertisingConfig advertisingConfig;
    private final RelatedConfig relatedConfig;
    private final UiConfig uiConfig;
    private final boolean autostart;
    private final boolean mute;
    private final boolean displayTitle;
    private final boolean displayDescription;
    private final int nextUpOffset;
    private final double[] playbackRates;
    private final String stretching;
    private final boolean useTextureView;

    /**
     * Private, so build is the only way in; a new field has to be added here and to Builder's
     * fields, setters and copy constructor, or rebuilding from a config drops it.
     */
    private PlayerConfig(Builder builder) {
        this.playlist = builder.playlist;
        this.playlistIndex = builder.playlistIndex;
        this.advertisingConfig = builder.advertisingConfig;
        this.relatedConfig = builder.relatedConfig;
        this.uiConfig = builder.uiConfig;
        this.autostart = builder.autostart;
        this.mute = builder.mute;
        this.displayTitle = builder.displayTitle;
        this.displayDescription = builder.displayDescription;
        this.nextUpOffset = builder.nextUpOffset;
        this.playbackRates = builder.playbackRates;
        this.stretching = builder.stretching;
        this.useTextureView = builder.useTextureView;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    /**
     * Defaults to 0; nothing here checks it against the playlist's size or that a playlist is set.
     */
    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public AdvertisingConfig getAdvertisingConfig() {
        return advertisingConfig;
    }

    public RelatedConfig getRelatedConfig() {
        return relatedConfig;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getDisplayTitle() {
        return displayTitle;
    }

    public boolean getDisplayDescription() {
        return displayDescription;
    }

    /**
     * Seconds from the start when positive; zero or negative counts back from the end.
     */
    public int getNextUpOffset() {
        // Example: the default -10 on a 120 s item puts next-up at 110 s; a value of 30 puts it 30
        // s in.
        return nextUpOffset;
    }

    public double[] getPlaybackRates() {
        return playbackRates;
    }

    /**
     * "uniform", "none", "fill" or "exactfit".
     */
    public String getStretching() {
        return stretching;
    }

    public boolean useTextureView() {
        return useTextureView;
    }

    public static class Builder {
        private List<PlaylistItem> playlist;
        private int playlistIndex;
        private AdvertisingConfig advertisingConfig;
        private RelatedConfig relatedConfig;
        /**
         * Starts as a new UiConfig rather than null, so getUiConfig returns one unless
         * uiConfig(null) is called.
         */
        private UiConfig uiConfig = new UiConfig();
        private boolean autostart;
        private boolean mute;
        private boolean displayTitle = true;
        private boolean displayDescription = true;
        /**
         * Ten seconds before the end, by the rule on getNextUpOffset.
         */
        private int nextUpOffset = -10;
        private double[] playbackRates = {0.5, 1.0, 1.5, 2.0};
        private String stretching = "uniform";
        private boolean useTextureView;

        public Builder() {
        }

        /**
         * Copies references, not contents: the new builder and the old config share the playlist,
         * the rate array and the nested configs.
         */
        public Builder(PlayerConfig config) {
            this.playlist = config.playlist;
            this.playlistIndex = config.playlistIndex;
            this.advertisingConfig = config.advertisingConfig;
            this.relatedConfig = config.relatedConfig;
            this.uiConfig = config.uiConfig;
            this.autostart = config.autostart;
            this.mute = config.mute;
            this.displayTitle = config.displayTitle;
            this.displayDescription = config.displayDescription;
            this.nextUpOffset = config.nextUpOffset;
            this.playbackRates = config.playbackRates;
            this.stretching = config.stretching;
            this.useTextureView = config.useTextureView;
        }

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder playlistIndex(int playlistIndex) {
            this.playlistIndex = playlistIndex;
            return this;
        }

        public Builder advertisingConfig(AdvertisingConfig advertisingConfig) {
            this.advertisingConfig = advertisingConfig;
            return this;
        }

        public Builder relatedConfig(RelatedConfig relatedConfig) {
            this.relatedConfig = relatedConfig;
            return this;
        }

        public Builder uiConfig(UiConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder mute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder displayTitle(boolean displayTitle) {
            this.displayTitle = displayTitle;
            return this;
        }

        public Builder displayDescription(boolean displayDescription) {
            this.displayDescription = displayDescription;
            return this;
        }

        public Builder nextUpOffset(int nextUpOffset) {
            this.nextUpOffset = nextUpOffset;
            return this;
        }

        /**
         * Varargs store the array itself: playbackRates(1.0, 2.0) stores {1.0, 2.0}, and
         * playbackRates() with no arguments stores an empty array.
         */
        public Builder playbackRates(double... playbackRates) {
            this.playbackRates = playbackRates;
            return this;
        }

        /**
         * Stored as given, with no check against the four values listed on getStretching.
         */
        public Builder stretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can build
         * several configs.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
