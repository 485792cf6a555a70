package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.jwplayer.pub.api.media.captions.Caption;
import com.longtailvideo.jwplayer.listeners.PlayerAttachListener;
import com.longtailvideo.jwplayer.listeners.VideoListener;
import com.longtailvideo.jwplayer.player.captions.CaptionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Builds the ExoPlayer of one provider and holds it with its video surface: one player at a time,
 * handed to the attached provider when it is built. The surface follows the app to the background
 * and back.
 */
public class PlayerManager implements LifecycleObserver, VideoListener {
    private final Context context;
    private final VideoSurfaceHolder.Controller surface;
    private PlayerAttachListener provider;
    private PlayerWrapper player;
    private String url;
    private AnalyticsListener analyticsListener;
    private final List<Player.Listener> playerListeners = new ArrayList<>();
    private final Set<PlayerAttachListener> attachListeners = new CopyOnWriteArraySet<>();

    public PlayerManager(Context context, Lifecycle lifecycle, VideoSurfaceHolder.Controller surface) {
        this.context = context;
        this.surface = surface;
        // The surface is set before registering. A lifecycle that is already resumed delivers
        // ON_RESUME at once, which calls surface.onForeground.
        lifecycle.addObserver(this);
    }

    public void attachProvider(PlayerAttachListener provider) {
        this.provider = provider;
    }

    public void detachProvider(PlayerAttachListener provider) {
        if (this.provider == provider) {
            this.provider = null;
        }
    }

    /** The listener is given each later player, after the attached provider. */
    public void addAttachListener(PlayerAttachListener listener) {
        attachListeners.add(listener);
    }

    /**
     * Builds a player for the media at url (mediaType is a C.TYPE_* value) and prepares it. startMs
     * of 0 or less starts at the beginning; hideUntilShown keeps the surface hidden until onPlay.
     * The HTTP headers and the loading flag are not needed to build the player.
     */
    public PlayerWrapper load(String url, boolean autostart, long startMs, boolean hideUntilShown, int mediaType,
                              Map<String, String> httpHeaders, float playbackRate, List<Caption> captions,
                              boolean sourceLoading) {
        ExoPlayer exoPlayer = new ExoPlayer.Builder(context).build();
        // Only an HLS source gets the wrapper that keeps a variant index.
        PlayerWrapper wrapper = mediaType == C.TYPE_HLS ? new HlsPlayerWrapper(exoPlayer) : new PlayerWrapper(exoPlayer);
        List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
        if (captions != null) {
            for (Caption caption : captions) {
                subtitles.add(CaptionHelper.toSubtitleConfiguration(CaptionHelper.resolveAssetCaption(caption)));
            }
        }
        exoPlayer.setMediaItem(new MediaItem.Builder().setUri(Uri.parse(url)).setSubtitleConfigurations(subtitles).build());
        // A seek made before prepare makes loading begin at startMs instead of at the start.
        if (startMs > 0) {
            wrapper.seekTo(startMs);
        }
        wrapper.setPlaybackRate(playbackRate);
        // Listeners are added before prepare, so they hear the player's first events.
        if (analyticsListener != null) {
            exoPlayer.addAnalyticsListener(analyticsListener);
        }
        for (Player.Listener listener : playerListeners) {
            exoPlayer.addListener(listener);
        }
        // This manager hears the video size and the first frame, so it can size the surface and
        // uncover it.
        wrapper.getListeners().addListener((VideoListener) this);
        // Set before the provider is told, so getCurrentPlayer already returns the new player
        // inside attachPlayer.
        player = wrapper;
        this.url = url;
        surface.createSurface(hideUntilShown);
        surface.setPlayer(wrapper);
        // A surface kept from the last player is not announced again, so it is handed over here
        surface.attachSurface();
        // The provider is told of the player before the other attach listeners.
        if (provider != null) {
            provider.attachPlayer(wrapper);
        }
        for (PlayerAttachListener listener : attachListeners) {
            listener.attachPlayer(wrapper);
        }
        // Set before prepare, so an autostart begins as soon as the media is ready.
        wrapper.setPlayWhenReady(autostart);
        exoPlayer.prepare();
        // Called last, once the player has been prepared.
        surface.onPlayerReady();
        return wrapper;
    }

    /** Releases the player; a clean release also removes the surface from the view. */
    public void release(boolean clean) {
        if (player != null) {
            player.release();
            player = null;
            url = null;
        }
        // The surface is released even when no player is held.
        surface.release(clean);
    }

    public PlayerWrapper getCurrentPlayer() {
        return player;
    }

    /** The URL the current player was loaded with, null once released. */
    public String getCurrentUrl() {
        return url;
    }

    /** The provider plays again: its surface is uncovered. */
    public void activate() {
        if (player != null) {
            surface.setBackgroundVisibility(View.GONE);
        }
    }

    /** Another source plays: this player pauses and its surface is covered. */
    public void deactivate() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // The surface is covered even with no player held, and it stays covered until a player
        // renders its first frame.
        surface.setBackgroundVisibility(View.VISIBLE);
    }

    /** The listener hears this manager's current and later players. */
    public void addListener(Player.Listener listener) {
        playerListeners.add(listener);
        if (player != null) {
            player.exoPlayer.addListener(listener);
        }
    }

    /** The current player plays on after a pause made for an ad. */
    public void resumePlayback() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void onPlay() {
        surface.showSurface();
    }

    /** The listener hears this manager's current and later players. */
    public void setAnalyticsListener(AnalyticsListener listener) {
        // Replaces the earlier analytics listener on the current player; passing null only removes
        // it.
        if (player != null) {
            if (analyticsListener != null) {
                player.exoPlayer.removeAnalyticsListener(analyticsListener);
            }
            if (listener != null) {
                player.exoPlayer.addAnalyticsListener(listener);
            }
        }
        analyticsListener = listener;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        surface.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The covering background hides the surface until a frame has been drawn.
        surface.setBackgroundVisibility(View.GONE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onBackground() {
        surface.onBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onForeground() {
        surface.onForeground();
    }
}
