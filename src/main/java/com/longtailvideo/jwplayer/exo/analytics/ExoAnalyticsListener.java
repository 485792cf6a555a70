package com.longtailvideo.jwplayer.exo.analytics;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.exoanalytics.PlayerUiSettings;
import com.longtailvideo.jwplayer.listeners.PlaybackListener;
import com.longtailvideo.jwplayer.player.HlsPlayerWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the HLS player of a provider and hands each timed metadata tag (#EXT-X-DATERANGE) of its
 * playlist, once, to the in-playlist metadata listeners.
 */
public final class ExoAnalyticsListener implements PlaybackListener, JWPlayer.PlayerInitializationListener {
    private static final String DATERANGE_TAG = "#EXT-X-DATERANGE";

    /** The HLS player heard, set with each new one. */
    public HlsPlayerWrapper hlsPlayer;
    private final PlayerUiSettings inPlaylistMetadata;
    /**
     * Grows with every distinct tag until reset. Tags are compared as whole strings, attributes
     * included, so a tag whose attributes change counts as new.
     */
    private final Set<String> sentTags = new HashSet<>();
    /**
     * Null until onPlayerInitialized. Events built before then carry a null player.
     */
    private JWPlayer player;

    public ExoAnalyticsListener(PlayerUiSettings inPlaylistMetadata) {
        this.inPlaylistMetadata = inPlaylistMetadata;
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    /** Forgets the tags already sent, for a new player. */
    public void reset() {
        sentTags.clear();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Nothing is sent before an HLS player is set, or for a manifest that is not HLS; a null
        // manifest fails instanceof too.
        if (hlsPlayer == null || !(manifest instanceof HlsManifest)) {
            return;
        }
        for (String tag : ((HlsManifest) manifest).mediaPlaylist.tags) {
            // Set.add returns false for a tag already sent. Each distinct tag therefore goes out
            // once, even when later timelines list it again.
            if (tag.startsWith(DATERANGE_TAG) && sentTags.add(tag)) {
                inPlaylistMetadata.onInPlaylistTimedMetadata(new InPlaylistTimedMetadataEvent(player, tag));
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onError(Exception e) {
    }
}
