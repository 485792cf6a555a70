/*
 * Carries playback commands into the page player by running script through the bridge, and updates
 * the player layer where a command changes state. Seeks are refused during an ad break and clamped
 * by the item's duration, with a negative duration meaning a DVR window. Rewind and fast-forward
 * step 15 seconds through seek. playItem reports a related-item play, then loads the single chosen
 * item into the layer and the page and starts it.
 */
package com.jwplayer.bridge;

import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.cast.CastController;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.related.AdsPlayerBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CastPlaybackController implements PlayerEventHandler {
    private final PlayerBridge player;
    private final PlayerLayer playbackState;
    private final CastController castManager;
    private final RelatedManager relatedManager;
    /**
     * Public and mutable; while true, seek returns at once, so rewind and fastForward, which go
     * through seek, do nothing either.
     */
    public boolean adBreakActive = false;

    public CastPlaybackController(final PlayerBridge player,
                                  final PlayerLayer playbackState,
                                  final CastController castManager,
                                  final RelatedManager relatedManager) {
        this.player = player;
        this.playbackState = playbackState;
        this.castManager = castManager;
        this.relatedManager = relatedManager;
    }

    @Override
    public void play() {
        player.runJavascript("playerInstance.play(true);", true, true);
    }

    @Override
    public void pause() {
        player.runJavascript("playerInstance.pause(true);", true, true);
    }

    @Override
    public void stop() {
        player.runJavascript("playerInstance.stop();", true, true);
        playbackState.reset();
    }

    @Override
    public void seek(double position) {
        if (adBreakActive) return;

        double duration = playbackState.getDuration();
        // Negative duration: the position may not go further back than the window start, so -90
        // with duration -60 becomes -60. Otherwise it is capped at the end, so 115 with duration
        // 110 becomes 110; no lower bound is applied here.
        if (duration < 0) {
            position = Math.max(position, duration);
        } else {
            position = Math.min(position, duration);
        }

        player.runJavascript(String.format("playerInstance.seek(%s);", position), true, true);
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        player.runJavascript(String.format("playerInstance.setPlaybackRate(%s);", playbackRate), true, true);

        // The rate always goes to the page, and also to the cast player when a cast controller
        // exists and reports a connection.
        if (castManager != null && castManager.isConnected()) {
            castManager.castPlayer.setPlaybackRate(playbackRate);
        }
    }

    @Override
    public void rewind() {
        double duration = playbackState.getDuration();
        // Steps back 15 seconds. For a normal item a result below zero becomes 0, so position 10
        // gives -5 and then 0. In a DVR window a non-positive result is passed on as is, and a
        // positive one is replaced by the duration.
        double rewindPos = playbackState.getPosition() - 15.0;
        if (duration < 0) {
            seek(rewindPos <= 0 ? rewindPos : duration);
        } else {
            seek(rewindPos >= 0 ? rewindPos : 0);
        }
    }

    @Override
    public void fastForward() {
        double duration = playbackState.getDuration();
        // Steps forward 15 s; seek then caps the result. For example, position 100 with duration
        // 110 gives 115, which seek caps to 110. In a DVR window (negative duration) a step past
        // the live edge stops at the live edge: the page counts a negative seek back from it and a
        // positive one from the window's start, so the window's length, -duration, is its end.
        double fastForwardPos = playbackState.getPosition() + 15.0;
        if (duration < 0) {
            seek(fastForwardPos <= 0 ? fastForwardPos : -duration);
        } else {
            seek(fastForwardPos >= 0 ? fastForwardPos : 0);
        }
    }

    @Override
    public void playItem(PlaylistItem playlistItem,
                         int position,
                         int timeout) {
        RelatedManager manager = relatedManager;
        // The bridge must be non-null, since its player is dereferenced when the event is sent.
        AdsPlayerBridge bridge = manager.adsPlayerBridge;

        JSONObject feedData = manager.feedData;
        String relatedSource = manager.relatedSource;

        PlaylistItemSerializer jsonHelper =
                JsonHelperProvider.providePlaylistItemJsonHelperInstance();

        // The metadata marks a manual pick and carries the caller's position and autoplay timer
        // value.
        JSONObject meta = new JSONObject();
        try {
            meta.put("item", jsonHelper.toJson(playlistItem));
            meta.put("feedData", feedData);
            meta.put("auto", true);
            meta.put("autoplaytimer", timeout);
            meta.put("position", position);
            meta.put("method", "manual");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The related-play event goes out through the ads bridge before the item is loaded
        // anywhere.
        bridge.player.triggerEvent("play", AdsPlayerBridge.buildParams(meta, relatedSource));

        List<PlaylistItem> items = new ArrayList<>();
        items.add(playlistItem);
        PlayerConfig config = new PlayerConfig.Builder()
                .playlist(items).relatedConfig(relatedManager.relatedConfig).build();
        // The layer gets a one-item playlist that keeps the related configuration, matching what
        // the page is about to load.
        playbackState.load(config);

        PlaylistItemSerializer serializer =
                JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        String playlistJson = serializer.toJson(playlistItem).toString();
        // The page receives the same item as serialized JSON, and play is issued only after the
        // load call.
        player.runJavascript(String.format("playerInstance.load(%s);", playlistJson), true, true);
        player.runJavascript("playerInstance.play(true);", true, true);
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        adBreakActive = true;
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        adBreakActive = false;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        adBreakActive = false;
    }
}
