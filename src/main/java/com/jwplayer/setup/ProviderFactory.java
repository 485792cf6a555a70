/*
 * Builds the three ExoPlayer-backed media providers that a player uses. Each provider gets its own
 * progress updater, video surface, player manager, live-seek handler and analytics listener. The
 * event loop, relays, bridges and registries passed in are shared among them. createProviders
 * calls createProvider once per slot and binds each result to the web view under its slot index.
 * As a side effect, createProvider appends to the caller's init-listener list, so that list grows
 * in construction order.
 */
package com.jwplayer.setup;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.source.resolver.SourceUrlResolver;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.ProgressUpdater;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.exo.analytics.ExoAnalyticsListener;
import com.longtailvideo.jwplayer.exo.analytics.LiveSeekHandler;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.exoanalytics.PlayerUiSettings;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.surface.DummyVideoSurface;
import com.longtailvideo.jwplayer.utils.resources.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

public final class ProviderFactory {

    /**
     * Apart from the web view, which only the bridges use, every argument is forwarded unchanged
     * to each createProvider call. All three providers therefore share the same lifecycle, event
     * loop, player layer, analytics listener and relays.
     */
    public static List<MediaProvider> createProviders(Lifecycle lifecycle,
                                                      WebView webView,
                                                      Handler eventLoop,
                                                      Context context,
                                                      JWPlayerView playerView,
                                                      ExoPlayerSettings playerSettings,
                                                      EventGroups.GroupSet groupSet,
                                                      PlayerLayer playerLayer,
                                                      EmsgEventListener emsgEventListener,
                                                      ExoPlayerProvider.ProviderListener analytics,
                                                      PlayerUiSettings playerUiSettings,
                                                      boolean isAftModel,
                                                      List<JWPlayer.PlayerInitializationListener> playerInitListeners,
                                                      PlayerJsBridge jsBridge,
                                                      AdPlayerRegistry adPlayerRegistry,
                                                      ControlsEventRelay providerEventRelay,
                                                      CaptionsJsBridge bridge) {
        // The capacity matches the fixed loop count of three.
        List<MediaProvider> providers = new ArrayList<>(3);
        // Each pass builds a fully separate provider, and no object created inside createProvider
        // is reused between passes.
        for (int i = 0; i < 3; i++) {
            // Build provider
            ExoPlayerProvider provider = createProvider(
                    lifecycle,
                    eventLoop,
                    context,
                    playerView,
                    playerSettings,
                    groupSet,
                    playerLayer,
                    emsgEventListener,
                    analytics,
                    playerUiSettings,
                    isAftModel,
                    playerInitListeners,
                    jsBridge,
                    adPlayerRegistry,
                    providerEventRelay,
                    bridge
            );

            // Bind provider to web bridge
            new ProviderJsBridge(eventLoop, provider, i, webView);

            // Providers are added in loop order, so list position i holds the provider whose
            // bridge was built with index i.
            providers.add(provider);
        }

        // The caller gets a mutable list of exactly three providers.
        return providers;
    }

    /**
     * Each call adds three entries to playerInitListeners (the cue handler, the analytics plugin,
     * then the provider), so three calls add nine; the list must be mutable.
     */
    public static ExoPlayerProvider createProvider(Lifecycle lifecycle,
                                                   Handler eventLoop,
                                                   Context context,
                                                   JWPlayerView playerView,
                                                   ExoPlayerSettings playerSettings,
                                                   EventGroups.GroupSet groupSet,
                                                   PlayerLayer playerLayer,
                                                   EmsgEventListener emsgEventListener,
                                                   ExoPlayerProvider.ProviderListener analytics,
                                                   PlayerUiSettings playerUiSettings,
                                                   boolean isAftModel,
                                                   List<JWPlayer.PlayerInitializationListener> playerInitListeners,
                                                   PlayerJsBridge jsBridge,
                                                   AdPlayerRegistry adPlayerRegistry,
                                                   ControlsEventRelay providerEventRelay,
                                                   CaptionsJsBridge bridge) {
        // A fresh ResourceProvider is built per provider, while the serializer comes from the
        // shared factory.
        PlaylistItemSerializer playlistItemSerializer = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        ResourceProvider resourceProvider = new ResourceProvider(context);

        // Time events fan out to both the primary and the secondary seek relay.
        SeekEventRelay[] seekRelays = {
                groupSet.relays.seekRelay,
                groupSet.secondaryRelays.seekRelay
        };
        // One updater per provider, all running on the shared event loop.
        ProgressUpdater progressUpdater = new ProgressUpdater(
                eventLoop,
                seekRelays
        );

        // Each provider gets its own surface, built on the shared view, event loop and player
        // layer, and only the PlayerManager below receives it.
        DummyVideoSurface videoSurface = new DummyVideoSurface(
                context,
                playerView,
                eventLoop,
                playerLayer
        );

        // Metadata cues go to the secondary metadata relay, the one the app's listeners are on.
        LiveSeekHandler liveSeekHandler = new LiveSeekHandler(
                groupSet.secondaryRelays.metadataRelay
        );

        // This per-provider instance is used twice: it is queued as an init listener and passed
        // into the provider constructor. It is separate from the shared analytics listener passed
        // in by the caller.
        ExoAnalyticsListener exoAnalyticsListener = new ExoAnalyticsListener(
                playerUiSettings
        );
        // Registered before the provider, so on init the cue handler and the analytics plugin are
        // notified ahead of the provider that uses them.
        playerInitListeners.add(liveSeekHandler);
        playerInitListeners.add(exoAnalyticsListener);

        // The manager receives the same lifecycle as the provider and the surface created just
        // above.
        PlayerManager playerManager = new PlayerManager(
                context,
                lifecycle,
                videoSurface
        );

        // A new resolver with no arguments is created per provider.
        SourceUrlResolver sourceUrlResolver = new SourceUrlResolver();

        // The flag passed is the inverse of isAftModel: the provider seeks to the live edge except
        // on "AFT" models.
        ExoPlayerProvider provider = new ExoPlayerProvider(
                resourceProvider,
                lifecycle,
                eventLoop,
                playerManager,
                playerLayer,
                null,
                analytics,
                exoAnalyticsListener,
                groupSet.secondaryRelays.metadataRelay,
                groupSet.handlers.playbackHandler,
                playlistItemSerializer,
                emsgEventListener,
                !isAftModel,
                bridge,
                progressUpdater,
                jsBridge,
                sourceUrlResolver,
                adPlayerRegistry,
                providerEventRelay,
                liveSeekHandler
        );

        // The live-seek handler and analytics listener queued earlier also went into the provider
        // constructor, along with the secondary metadata relay that the handler holds. Adding the
        // provider before returning means the caller's list contains it even if the return value
        // is ignored.
        playerInitListeners.add(provider);
        return provider;
    }

}
