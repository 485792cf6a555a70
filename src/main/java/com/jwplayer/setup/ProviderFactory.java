package com.jwplayer.setup;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.internal.components.ExoPlayerWrapper;
import com.jwplayer.internal.components.NativeBridge;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.analytics.AnalyticsController;
import com.longtailvideo.jwplayer.core.EventBridge;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.bridge.PlayerBridge;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.exo.analytics.AnalyticsBinderRegistry;
import com.longtailvideo.jwplayer.exo.analytics.AnalyticsConfigHelper;
import com.longtailvideo.jwplayer.exo.analytics.ExoPlayerAnalyticsPlugin;
import com.longtailvideo.jwplayer.exo.analytics.ExoPlayerAnalyticsPluginProvider;
import com.longtailvideo.jwplayer.player.ExoPlayerController;
import com.longtailvideo.jwplayer.player.surface.DummyVideoSurface;
import com.longtailvideo.jwplayer.utils.common.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ExoPlayer-backed media providers and wires each one to the web view bridge, the
 * shared dispatchers and the player init listeners.
 */
public final class ProviderFactory {

    /**
     * Always returns exactly three providers, indexed 0 to 2 in list order; each gets its own
     * controller, surface and analytics plugin but shares the lifecycle, event loop and config
     * holder.
     */
    public static List<MediaProvider> createProviders(Lifecycle lifecycle,
                                                      WebView webView,
                                                      Handler eventLoop,
                                                      Context context,
                                                      JWPlayerView playerView,
                                                      ExoPlayerSettings playerSettings,
                                                      EventGroups.GroupSet configHolder,
                                                      PlayerLayer playerLayer,
                                                      AnalyticsConfigHelper configHelper,
                                                      AnalyticsController analytics,
                                                      AnalyticsBinderRegistry playerAnalyticsBinder,
                                                      boolean isPipEnabled,
                                                      List<JWPlayer.PlayerInitializationListener> playerInitListeners,
                                                      PlayerJsBridge jsBridge,
                                                      NativeBridge nativeBridge,
                                                      ControlsEventRelay state,
                                                      PlayerBridge bridge) {
        // Capacity matches the fixed loop count, so the list never grows.
        List<MediaProvider> providers = new ArrayList<>(3);
        // The loop index is handed to ProviderJsBridge, so list position and the index seen by the
        // web side stay the same for each provider.
        for (int i = 0; i < 3; i++) {
            // Build provider
            ExoPlayerProvider provider = createProvider(
                    lifecycle,
                    eventLoop,
                    context,
                    playerView,
                    playerSettings,
                    configHolder,
                    playerLayer,
                    configHelper,
                    analytics,
                    playerAnalyticsBinder,
                    isPipEnabled,
                    playerInitListeners,
                    jsBridge,
                    nativeBridge,
                    state,
                    bridge
            );

            // Bind provider to web bridge
            new ProviderJsBridge(eventLoop, provider, i, webView);

            // Added only after bridge binding, so every returned provider already has its web
            // bridge.
            providers.add(provider);
        }

        return providers;
    }

    /**
     * Each call adds two entries to playerInitListeners (the analytics plugin, then the provider),
     * so three calls add six; the list must be mutable.
     */
    public static ExoPlayerProvider createProvider(Lifecycle lifecycle,
                                                   Handler eventLoop,
                                                   Context context,
                                                   JWPlayerView playerView,
                                                   ExoPlayerSettings playerSettings,
                                                   EventGroups.GroupSet configHolder,
                                                   PlayerLayer playerLayer,
                                                   AnalyticsConfigHelper configHelper,
                                                   AnalyticsController analytics,
                                                   AnalyticsBinderRegistry playerAnalyticsBinder,
                                                   boolean isPlayerInlinePip,
                                                   List<JWPlayer.PlayerInitializationListener> playerInitListeners,
                                                   PlayerJsBridge jsBridge,
                                                   NativeBridge nativeBridge,
                                                   ControlsEventRelay state,
                                                   PlayerBridge bridge) {
        // A fresh PlayerUtils is built per provider, while the serializer comes from the shared
        // factory.
        PlaylistItemSerializer playlistItemSerializer = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        PlayerUtils playerUtils = new PlayerUtils(context);

        // Events fan out to both the primary and the secondary handler, but player, state and
        // error dispatch go through the primary set only.
        SeekEventRelay[] eventHandlers = {
                configHolder.relays.seekRelay,
                configHolder.secondaryRelays.seekRelay
        };
        EventBridge bridgeHolder = new EventBridge(
                eventLoop,
                eventHandlers,
                configHolder.relays.playbackRelay,
                configHolder.relays.playbackRelay,
                configHolder.relays.generalRelay
        );

        // The surface is created per provider and passed to the controller below, so each
        // controller owns its own surface.
        DummyVideoSurface videoSurface = new DummyVideoSurface(
                context,
                playerView,
                eventLoop,
                playerLayer
        );

        // Analytics go to both the primary and the secondary dispatcher; metadata, error and state
        // go only to the primary set.
        ExoPlayerAnalyticsPluginProvider exoPlayerAnalyticsPluginProvider = new ExoPlayerAnalyticsPluginProvider(
                configHolder.relays.qualityRelay,
                configHolder.secondaryRelays.qualityRelay,
                configHolder.relays.metadataRelay,
                configHolder.relays.generalRelay,
                configHolder.relays.playbackRelay
        );

        ExoPlayerAnalyticsPlugin exoPlayerAnalyticsPlugin = new ExoPlayerAnalyticsPlugin(
                configHolder.relays.audioRelay,
                configHolder.relays.seekRelay,
                exoPlayerAnalyticsPluginProvider,
                playerAnalyticsBinder
        );
        // Registered before the provider, so on init the analytics plugin is notified ahead of the
        // provider that uses it.
        playerInitListeners.add(exoPlayerAnalyticsPlugin);

        // The controller takes the buffer and player dispatchers and the analytics tracker;
        // analytics must already have its tracker set.
        ExoPlayerController playerVm = new ExoPlayerController(
                context,
                lifecycle,
                playerView,
                eventLoop,
                playerLayer,
                playerSettings,
                configHolder.relays.playbackRelay,
                configHolder.relays.bufferRelay,
                videoSurface,
                analytics.tracker
        );

        ExoPlayerWrapper exoPlayerWrapper = new ExoPlayerWrapper();

        // The flag passed is the inverse of isPlayerInlinePip, so true here means inline
        // picture-in-picture is off.
        ExoPlayerProvider provider = new ExoPlayerProvider(
                playerUtils,
                lifecycle,
                eventLoop,
                playerVm,
                playerLayer,
                configHolder.playerConfig.providerListener,
                analytics,
                exoPlayerAnalyticsPlugin,
                configHolder.playerConfig.playlistListener,
                configHolder.handlers.playbackHandler,
                playlistItemSerializer,
                configHelper,
                !isPlayerInlinePip,
                bridge,
                bridgeHolder,
                jsBridge,
                exoPlayerWrapper,
                nativeBridge,
                state,
                exoPlayerAnalyticsPluginProvider
        );

        // Registered last, after all of its dependencies have been built.
        playerInitListeners.add(provider);
        return provider;
    }

}
