/*
 * Builds and wires a complete player instance and hands it back to the caller. Cast support is set
 * up only if the cast module's classes are present, the device reports cast as available, and the
 * model name does not start with "AFT". For each event category, a WebView-facing event handler
 * feeds two relays: the primary relays go to internal components and the secondary relays mostly
 * go to the returned JWPlayerImpl. The setup path runs analytics, then the WebView, media
 * providers, playback core, UI controls, picture-in-picture and ads. Fullscreen setup and every
 * initialization callback are posted to the shared handler, so they run only after createPlayer
 * has returned.
 */
package com.jwplayer.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.api.JWPlayerImpl;
import com.jwplayer.api.serialization.playlist.AdBreakSerializer;
import com.jwplayer.api.serialization.playlist.ApiSettings;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.api.serialization.playlist.ImaDaiSettingsSerializer;
import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelper;
import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.api.serialization.playlist.ImaSettingsSerializer;
import com.jwplayer.bridge.AdClickHandler;
import com.jwplayer.bridge.AudioTrackController;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.bridge.MuteController;
import com.jwplayer.bridge.PlayerDelegate;
import com.jwplayer.bridge.PlayerHandle;
import com.jwplayer.bridge.PlayerPageLoader;
import com.jwplayer.bridge.QualityController;
import com.jwplayer.bridge.VastAdManager;
import com.jwplayer.bridge.helpers.PlayerEventHelper;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.cast.CaptionTrackConverter;
import com.jwplayer.cast.CastController;
import com.jwplayer.cast.CastPlugin;
import com.jwplayer.cast.CastStateSender;
import com.jwplayer.cast.CastSupport;
import com.jwplayer.cast.JsCastBridge;
import com.jwplayer.ima.ImaNativeBridge;
import com.jwplayer.ima.PlayerContentProgressProvider;
import com.jwplayer.ima.WebViewLayerFixer;
import com.jwplayer.ima.dai.DaiControllerFactory;
import com.jwplayer.ima.dai.DaiPluginBridge;
import com.jwplayer.ima.loader.AdDisplayProvider;
import com.jwplayer.ima.loader.AdsLoaderProvider;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.fullscreen.ExtensibleFullscreenHandler;
import com.jwplayer.pub.api.fullscreen.FullscreenDialog;
import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.DialogLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.LayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.ListViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.RecyclerViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.cues.CueLoader;
import com.jwplayer.ui.ControlsBinder;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.UiGroupsController;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.ui.vtt.VttCueStore;
import com.jwplayer.ui.vtt.VttParser;
import com.jwplayer.ui.state.UiStateHolder;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.ExternalMetadataHandler;
import com.longtailvideo.jwplayer.PlayerVersion;
import com.longtailvideo.jwplayer.analytics.AnalyticsEventDispatcher;
import com.longtailvideo.jwplayer.analytics.AnalyticsEventListener;
import com.longtailvideo.jwplayer.analytics.AnalyticsHandler;
import com.longtailvideo.jwplayer.analytics.AnalyticsInfoFactory;
import com.longtailvideo.jwplayer.analytics.DeviceInfo;
import com.longtailvideo.jwplayer.analytics.OrientationTracker;
import com.longtailvideo.jwplayer.analytics.PlayerEventSender;
import com.longtailvideo.jwplayer.bridge.PlayerAdEventTrigger;
import com.longtailvideo.jwplayer.core.CoreSettings;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.CastPlaybackState;
import com.longtailvideo.jwplayer.core.PlaylistItemCallbackHandler;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.bridge.CloseJsBridge;
import com.longtailvideo.jwplayer.core.bridge.WarningJsBridge;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PluginEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.QualityEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.PipEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.RelatedEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.SharingEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.adevents.AdEventFactory;
import com.longtailvideo.jwplayer.core.adevents.AudioEventSource;
import com.longtailvideo.jwplayer.core.adevents.BufferEventSource;
import com.longtailvideo.jwplayer.core.adevents.CaptionsEventSource;
import com.longtailvideo.jwplayer.core.adevents.CastEventSource;
import com.longtailvideo.jwplayer.core.adevents.ControlsEventSource;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.adevents.GeneralEventSource;
import com.longtailvideo.jwplayer.core.adevents.MetadataEventSource;
import com.longtailvideo.jwplayer.core.adevents.PipEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackStateSource;
import com.longtailvideo.jwplayer.core.adevents.PlaylistEventSource;
import com.longtailvideo.jwplayer.core.adevents.QualityEventSource;
import com.longtailvideo.jwplayer.core.adevents.RelatedEventSource;
import com.longtailvideo.jwplayer.core.adevents.ResizeEventSource;
import com.longtailvideo.jwplayer.core.adevents.SeekEventSource;
import com.longtailvideo.jwplayer.core.adevents.SharingEventSource;
import com.longtailvideo.jwplayer.core.adevents.ViewabilityEventSource;
import com.longtailvideo.jwplayer.core.adevents.VolumeEventSource;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEvents;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.setup.PlayerCoreFactory;
import com.longtailvideo.jwplayer.device.DeviceHelper;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.exoanalytics.PlayerAnalyticsBinder;
import com.longtailvideo.jwplayer.exoanalytics.PlayerUiSettings;
import com.longtailvideo.jwplayer.fullscreen.FullscreenConfig;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.fullscreen.FullscreenState;
import com.longtailvideo.jwplayer.pip.PictureInPictureController;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.playlist.PlaylistCommands;
import com.longtailvideo.jwplayer.player.surface.DummyVideoSurface;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.related.AdsPlayerBridge;
import com.longtailvideo.jwplayer.related.RelatedPluginBridge;
import com.longtailvideo.jwplayer.utils.AssetReader;
import com.longtailvideo.jwplayer.utils.PlayerModule;
import com.longtailvideo.jwplayer.utils.ReflectionUtil;
import com.longtailvideo.jwplayer.utils.ResourceReader;
import com.longtailvideo.jwplayer.utils.UtilsHolder;
import com.longtailvideo.jwplayer.utils.WebViewLayerListener;
import com.longtailvideo.jwplayer.utils.crypto.Encryptor;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEventDispatcher;
import com.longtailvideo.jwplayer.utils.network.NetworkHelper;
import com.longtailvideo.jwplayer.vast.verification.AdPositionMapper;
import com.longtailvideo.jwplayer.vast.verification.AdSessionOptions;
import com.longtailvideo.jwplayer.vast.verification.OmidTracker;
import com.longtailvideo.jwplayer.vast.verification.PendingActionQueue;
import com.longtailvideo.jwplayer.vast.verification.VastErrorTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only factory: all construction happens in createPlayer, and the class holds no state of
 * its own.
 */
public final class PlayerFactory {

    /**
     * Assembles every player component in dependency order and returns the public JWPlayerImpl.
     * The returned player is not yet initialized when this method returns: listeners learn of it
     * through callbacks posted at the end. Call it on the main thread. The shared Handler is bound
     * to the calling thread's Looper, and a call from any other thread is rejected with
     * IllegalStateException once the thread check further down is reached.
     */
    public static JWPlayer createPlayer(Context context, LifecycleOwner lifecycleOwner, JWPlayerView jwPlayerView, ViewGroup viewGroup, WebView webView, PlayerConfig playerConfig, JWPlayer.PlayerInitializationListener playerInitializationListener) {
        // PlayerModule.CHROMECAST keeps an availability flag across calls. Once a reflection
        // lookup has found the class, later calls skip the lookup.
        PlayerModule chromecastModule = PlayerModule.CHROMECAST;
        if (!chromecastModule.available) {
            // The flag is only ever switched on here, never back off. A missing class leaves it
            // false, so the lookup is repeated on the next call.
            chromecastModule.available = ReflectionUtil.classExists(chromecastModule.className);
        }
        boolean isCastAvailable;
        if (chromecastModule.available) {
            new CastSupport();
            // The static check needs the context, because cast availability depends on the device
            // as well as on the classes being present.
            isCastAvailable = CastSupport.isCastAvailable(context);
        } else {
            isCastAvailable = false;
        }
        // Cast is not set up on devices whose model name starts with "AFT"
        boolean isAftModel = Build.MODEL.startsWith("AFT");
        MediaRouter mediaRouter;
        CastContext castContext;
        // A CastContext and MediaRouter are obtained only when both conditions hold. For example,
        // a device whose model starts with "AFT" gets null for both even if cast classes exist,
        // and every consumer below then receives null.
        if (!isAftModel && isCastAvailable) {
            // The application context is used rather than the caller's context, so these shared
            // instances are not tied to the caller's context.
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        } else {
            castContext = null;
            mediaRouter = null;
        }
        // This single handler is shared by every relay, JsEventHandler, controller and posted
        // callback below. Posted work therefore runs in FIFO order on the calling thread's Looper.
        Handler handler = new Handler();
        // Raw list of initialization listeners. It is filled as components are built (the emsg
        // listener, the JS cast bridge, the external metadata handler, and finally the caller's
        // listener), and it is passed to several constructors before being walked at the end.
        ArrayList playerInitListeners = new ArrayList<>();
        // Standalone controls relay that belongs to neither relay group. It is shared only by the
        // media providers and the UI groups controller.
        ControlsEventRelay providerEventRelay = new ControlsEventRelay(handler);
        Looper mainLooper = context.getMainLooper();
        // Analytics dispatch is pinned to the context's main Looper explicitly, independently of
        // the shared handler.
        Handler mainHandler = new Handler(mainLooper);
        AnalyticsHandler analyticsHandler = new AnalyticsHandler(mainHandler);
        AnalyticsEventDispatcher analyticsEventDispatcher = new AnalyticsEventDispatcher(analyticsHandler);
        // This analytics listener is later subscribed to playlist-item and setup-error events and
        // handed to the WebView setup and the providers.
        AnalyticsEventListener analyticsEventListener = new AnalyticsEventListener(analyticsEventDispatcher);
        // Holds the application context and WebView. It is the common dependency of every JS
        // bridge and command object built from it below.
        PlayerContext playerContext = new PlayerContext(context.getApplicationContext(), webView);
        PlaylistCommands playlistCommands = new PlaylistCommands(playerContext);
        NextUpToggle nextUpToggle = new NextUpToggle();
        RelatedPluginBridge relatedPluginBridge = new RelatedPluginBridge(playerContext);
        CloseJsBridge closeJsBridge = new CloseJsBridge(playerContext);

        // Each category follows this pattern: a pair of relays, a source that builds event
        // objects, and a handler that receives events for the WebView and forwards them to both
        // relays. Index 0 ends up in the primary RelayGroup and index 1 in the secondary one.
        AdvertisingEventRelay[] adRelays = {new AdvertisingEventRelay(handler), new AdvertisingEventRelay(handler)};
        AdEventFactory advertisingEventSource = new AdEventFactory();
        // Each handler gets its own new Handler plus the shared one, a name string, and the enum
        // class of event types it recognises. Here that class is AdEventType.
        JsEventHandler advertisingEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "AdvertisingEventHandler", AdEventType.class, advertisingEventSource, adRelays);

        PlaylistEventRelay[] playlistRelays = {new PlaylistEventRelay(handler), new PlaylistEventRelay(handler)};
        // Playlist events need item serialization, so their source receives a playlist item JSON
        // helper. Most other sources are constructed without arguments.
        PlaylistItemSerializer playlistItemJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        PlaylistEventSource playlistEventSource = new PlaylistEventSource(playlistItemJsonHelper);
        JsEventHandler playlistEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "PlaylistEventHandler", PlaylistEventType.class, playlistEventSource, playlistRelays);

        // Both playback relays are linked to the primary playlist and ad relays (index 0), not to
        // their own index. The secondary playback relay therefore still consults primary playlist
        // and ad state.
        PlaybackEventRelay[] playbackRelays = {new PlaybackEventRelay(handler, playlistRelays[0], adRelays[0]), new PlaybackEventRelay(handler, playlistRelays[0], adRelays[0])};
        PlaybackEventSource playbackEventSource = new PlaybackEventSource();
        PlaybackStateSource playbackStateSource = new PlaybackStateSource();
        // Playback uses a specialised handler that takes an extra state source alongside the event
        // source.
        PlaybackEventHandler playbackEventHandler = new PlaybackEventHandler(new Handler(), handler, webView, "PlaybackEventHandler", playbackStateSource, playbackRelays, playbackEventSource);

        AudioEventRelay[] audioRelays = {new AudioEventRelay(handler), new AudioEventRelay(handler)};
        AudioEventSource audioEventSource = new AudioEventSource();
        JsEventHandler audioEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "AudioEventHandler", AudioTrackEventType.class, audioEventSource, audioRelays);

        BufferEventRelay[] bufferRelays = {new BufferEventRelay(handler), new BufferEventRelay(handler)};
        BufferEventSource bufferEventSource = new BufferEventSource();
        JsEventHandler bufferEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "BufferEventHandler", BufferEvents.class, bufferEventSource, bufferRelays);

        CaptionsEventRelay[] captionsRelays = {new CaptionsEventRelay(handler), new CaptionsEventRelay(handler)};
        CaptionsEventSource captionsEventSource = new CaptionsEventSource();
        JsEventHandler captionsEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "CaptionsEventHandler", CaptionsEvents.class, captionsEventSource, captionsRelays);

        ControlsEventRelay[] controlsRelays = {new ControlsEventRelay(handler), new ControlsEventRelay(handler)};
        ControlsEventSource controlsEventSource = new ControlsEventSource();
        JsEventHandler controlsEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "ControlsEventHandler", ControlsEventType.class, controlsEventSource, controlsRelays);

        // Metadata relays follow the same linking as playback: both copies reference the primary
        // playlist and ad relays.
        MetadataEventRelay[] metadataRelays = {new MetadataEventRelay(handler, playlistRelays[0], adRelays[0]), new MetadataEventRelay(handler, playlistRelays[0], adRelays[0])};
        MetadataEventSource metadataEventSource = new MetadataEventSource();
        MetadataEventHandler metadataEventHandler = new MetadataEventHandler(new Handler(), handler, webView, "MetadataEventHandler", metadataEventSource, metadataRelays);

        QualityEventRelay[] qualityRelays = {new QualityEventRelay(handler), new QualityEventRelay(handler)};
        QualityEventSource qualityEventSource = new QualityEventSource();
        QualityEventHandler qualityEventHandler = new QualityEventHandler(new Handler(), handler, webView, "QualityEventHandler", qualityEventSource, qualityRelays);

        RelatedEventRelay[] relatedRelays = {new RelatedEventRelay(handler), new RelatedEventRelay(handler)};
        // Related events get their own helper instance from the provider, separate from the
        // playlist one above.
        PlaylistItemSerializer relatedItemJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        RelatedEventSource relatedEventSource = new RelatedEventSource(relatedItemJsonHelper);
        // Plugin event handlers additionally carry a plugin name, "related" here and "sharing"
        // below, alongside the usual handler arguments.
        PluginEventHandler relatedEventHandler = new PluginEventHandler<>(new Handler(), handler, webView, "RelatedEventHandler", RelatedEventType.class, relatedEventSource, relatedRelays, "related");

        SharingEventRelay[] sharingRelays = {new SharingEventRelay(handler), new SharingEventRelay(handler)};
        SharingEventSource sharingEventSource = new SharingEventSource();
        PluginEventHandler sharingEventHandler = new PluginEventHandler<>(new Handler(), handler, webView, "SharingEventHandler", SharingEventType.class, sharingEventSource, sharingRelays, "sharing");

        PipEventRelay[] pipRelays = {new PipEventRelay(handler), new PipEventRelay(handler)};
        PipEventSource pipEventSource = new PipEventSource();
        JsEventHandler pipEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "PipEventHandler", PipEventType.class, pipEventSource, pipRelays);

        // Seek relays are also linked to the primary playlist and ad relays, like playback and
        // metadata.
        SeekEventRelay[] seekRelays = {new SeekEventRelay(handler, playlistRelays[0], adRelays[0]), new SeekEventRelay(handler, playlistRelays[0], adRelays[0])};
        SeekEventSource seekEventSource = new SeekEventSource();
        JsEventHandler seekEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "SeekEventHandler", SeekEventType.class, seekEventSource, seekRelays);

        ViewabilityEventRelay[] viewabilityRelays = {new ViewabilityEventRelay(handler), new ViewabilityEventRelay(handler)};
        ViewabilityEventSource viewabilityEventSource = new ViewabilityEventSource();
        // Viewability is the only category whose event-type class is the general PlayerEvent type
        // rather than a category-specific enum.
        JsEventHandler viewabilityEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "ViewabilityEventHandler", PlayerEvent.class, viewabilityEventSource, viewabilityRelays);

        VolumeEventRelay[] volumeRelays = {new VolumeEventRelay(handler), new VolumeEventRelay(handler)};
        VolumeEventSource volumeEventSource = new VolumeEventSource();
        JsEventHandler volumeEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "VolumeEventHandler", VolumeEventType.class, volumeEventSource, volumeRelays);

        GeneralEventRelay[] generalRelays = {new GeneralEventRelay(handler), new GeneralEventRelay(handler)};
        GeneralEventSource generalEventSource = new GeneralEventSource();
        JsEventHandler generalEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "GeneralEventHandler", SetupEventType.class, generalEventSource, generalRelays);

        ResizeEventRelay[] resizeRelays = {new ResizeEventRelay(handler), new ResizeEventRelay(handler)};
        ResizeEventSource resizeEventSource = new ResizeEventSource();
        JsEventHandler resizeEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "ResizeEventHandler", FullscreenEventType.class, resizeEventSource, resizeRelays);

        CastEventRelay[] castRelays = {new CastEventRelay(handler), new CastEventRelay(handler)};
        CastEventSource castEventSource = new CastEventSource();
        JsEventHandler castEventHandler = new JsEventHandler<>(new Handler(), handler, webView, "CastEventHandler", CastEventType.class, castEventSource, castRelays);

        // The handlers are passed positionally, together with the init listener list. Reordering
        // arguments here would bind a handler to the wrong group slot without any compile error
        // wherever the types coincide.
        EventGroups.HandlerGroup handlerGroup = new EventGroups.HandlerGroup(advertisingEventHandler, playlistEventHandler, playbackEventHandler, audioEventHandler, bufferEventHandler, captionsEventHandler, controlsEventHandler, metadataEventHandler, qualityEventHandler, relatedEventHandler, sharingEventHandler, pipEventHandler, seekEventHandler, viewabilityEventHandler, volumeEventHandler, generalEventHandler, resizeEventHandler, castEventHandler, playerInitListeners);
        // Primary relay group: every element at index 0. Internal components below read their
        // relays from groupSet.relays.
        EventGroups.RelayGroup relayGroup = new EventGroups.RelayGroup(adRelays[0], playlistRelays[0], playbackRelays[0], audioRelays[0], bufferRelays[0], captionsRelays[0], controlsRelays[0], metadataRelays[0], qualityRelays[0], relatedRelays[0], sharingRelays[0], pipRelays[0], seekRelays[0], viewabilityRelays[0], volumeRelays[0], generalRelays[0], resizeRelays[0], castRelays[0]);
        // Secondary relay group: every element at index 1. It goes mainly to JWPlayerImpl, with a
        // few internal readers such as the JS cast bridge, the picture-in-picture controller and
        // the VAST manager.
        EventGroups.RelayGroup secondaryRelayGroup = new EventGroups.RelayGroup(adRelays[1], playlistRelays[1], playbackRelays[1], audioRelays[1], bufferRelays[1], captionsRelays[1], controlsRelays[1], metadataRelays[1], qualityRelays[1], relatedRelays[1], sharingRelays[1], pipRelays[1], seekRelays[1], viewabilityRelays[1], volumeRelays[1], generalRelays[1], resizeRelays[1], castRelays[1]);
        // Bundles handlers, primary and secondary relays into the set used for the rest of setup
        // as groupSet.handlers, groupSet.relays and groupSet.secondaryRelays.
        EventGroups.GroupSet groupSet = new EventGroups.GroupSet(handlerGroup, relayGroup, secondaryRelayGroup);

        PlayerUiSettings playerUiSettings = new PlayerUiSettings();
        EmsgEventListener emsgEventListener = new EmsgEventListener();
        // Registered first, so its initialization callback is posted before any listener added
        // later.
        playerInitListeners.add(emsgEventListener);
        ExoPlayerSettings exoPlayerSettings = new ExoPlayerSettings();
        FriendlyAdObstructions friendlyAdObstructions = new FriendlyAdObstructions();
        ControlsContainerView controlsContainerView = jwPlayerView.getControlsContainer();
        // Constructed but not stored. Only static methods of ProviderFactory and WebViewSetup are
        // called below.
        new ProviderFactory();
        new WebViewSetup();
        ListenerRegistry listenerRegistry = new ListenerRegistry();
        PlaybackEventRelay playbackRelay = groupSet.relays.playbackRelay;
        PlaylistEventRelay playlistRelay = groupSet.relays.playlistRelay;
        PlaybackEventHandler playbackHandler = groupSet.handlers.playbackHandler;
        // The related manager reaches the related plugin bridge through AdsPlayerBridge. Cast
        // playback state is shared between the JS cast bridge and the UI groups controller.
        AdsPlayerBridge adsPlayerBridge = new AdsPlayerBridge(relatedPluginBridge);
        RelatedManager relatedManager = new RelatedManager(adsPlayerBridge);
        CastPlaybackState castPlaybackState = new CastPlaybackState();
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // Thread check. Passing it means the shared handler is bound to the main Looper, which the
        // UI and lifecycle work below relies on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called from the main thread!");
        }
        // Analytics only listens on primary relays, and only for playlist items and setup errors.
        groupSet.relays.playlistRelay.addListener(PlaylistEventType.PLAYLIST_ITEM, analyticsEventListener);
        groupSet.relays.generalRelay.addListener(SetupEventType.SETUP_ERROR, analyticsEventListener);
        // The player layer is built from twelve primary relays plus the config. The secondary
        // relays never reach it.
        PlayerLayer playerLayer = new PlayerLayer(groupSet.relays.playbackRelay, groupSet.relays.adRelay, groupSet.relays.audioRelay, groupSet.relays.bufferRelay, groupSet.relays.captionsRelay, groupSet.relays.playlistRelay, groupSet.relays.qualityRelay, groupSet.relays.seekRelay, groupSet.relays.volumeRelay, groupSet.relays.controlsRelay, groupSet.relays.resizeRelay, groupSet.relays.generalRelay, playerConfig);
        // This instance is handed to PlaybackController. Later code reads the fullscreen manager
        // back from the controller that PlayerCoreFactory exposes.
        FullscreenManager fullscreenManager = new FullscreenManager(handler);
        DeviceHelper deviceHelper = new DeviceHelper(context);
        NetworkHelper networkHelper = new NetworkHelper(context);
        CaptionSerializer captionSerializer = new CaptionSerializer();
        CaptionsJsBridge captionsJsBridge = new CaptionsJsBridge(playerContext, captionSerializer);
        WarningJsBridge warningJsBridge = new WarningJsBridge(playerContext);
        // The result is not stored, so any effect of this construction comes from the constructor
        // itself. The same applies to CoreSettings and OrientationTracker below.
        new RelatedPluginBridge(playerContext);
        PlayerJsBridge playerJsBridge = new PlayerJsBridge(playerContext);
        new CoreSettings(context, groupSet.relays.playbackRelay, groupSet.relays.adRelay);
        PlayerAdEventTrigger playerAdEventTrigger = new PlayerAdEventTrigger(playerContext);
        PlayerEventSender playerEventSender = new PlayerEventSender(playerContext);
        // Gets the lifecycle and the shared handler, and reports through the player event sender
        // built just above.
        new OrientationTracker(context, lifecycle, handler, playerEventSender);
        // Cast availability is evaluated a second time with the same logic. On a device where the
        // first pass found the class, the module flag is already true here and only
        // CastSupport.isCastAvailable is consulted again.
        boolean isAftModel2 = Build.MODEL.startsWith("AFT");
        PlayerModule castModule = PlayerModule.CHROMECAST;
        if (!castModule.available) {
            castModule.available = ReflectionUtil.classExists(castModule.className);
        }
        boolean isCastAvailable2;
        if (castModule.available) {
            new CastSupport();
            isCastAvailable2 = CastSupport.isCastAvailable(context);
        } else {
            isCastAvailable2 = false;
        }
        CastController castController;
        // The JS cast bridge and the cast plugin are built only on this path. Their CastContext
        // and MediaRouter are the instances obtained at the top, which are non-null under these
        // same conditions.
        if (!isAftModel2 && isCastAvailable2) {
            CastStateSender castStateSender = new CastStateSender(playerContext);
            CastPlugin castPlugin = new CastPlugin(castContext, mediaRouter, castStateSender, handler, lifecycle, groupSet.relays.generalRelay, warningJsBridge, webView);
            PlaylistItemSerializer castItemJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
            CaptionSerializer castCaptionSerializer = new CaptionSerializer();
            CaptionTrackConverter captionTrackConverter = new CaptionTrackConverter(castCaptionSerializer);
            // The JS cast bridge gets both the primary and the secondary seek relay, and also the
            // captions bridge and the shared cast playback state.
            JsCastBridge jsCastBridge = new JsCastBridge(castContext, castStateSender, handler, castItemJsonHelper, captionTrackConverter, groupSet.relays.seekRelay, groupSet.secondaryRelays.seekRelay, captionsJsBridge, webView, castPlaybackState);
            // Added to the init list, so it receives its initialization callback after the emsg
            // listener.
            playerInitListeners.add(jsCastBridge);
            castController = new CastController(jsCastBridge, castPlugin);
        } else {
            // A null controller is passed on to CastPlaybackController and PlaybackController,
            // which must handle the case where no cast is configured.
            castController = null;
        }
        PlayerConfigJsonHelper playerConfigJsonHelper = PlayerConfigJsonHelperProvider.providePlayerConfigJsonHelperInstance();
        // Returns the web client and a state holder. Both are reused later by PlaybackController
        // and PlayerPageLoader, so all three share the same WebView state.
        WebViewSetup.WebViewComponents webViewComponents = WebViewSetup.setUpWebView(webView, context, handler, groupSet, analyticsEventListener, groupSet.handlers.playbackHandler, playerContext);
        AdPlayerRegistry adPlayerRegistry = new AdPlayerRegistry();
        // The provider list gets the second "AFT" result and the shared ad player registry. The
        // tracker below is built over this list.
        List<MediaProvider> mediaProviders = ProviderFactory.createProviders(lifecycle, webView, handler, context, jwPlayerView, exoPlayerSettings, groupSet, playerLayer, emsgEventListener, analyticsEventListener, playerUiSettings, isAftModel2, playerInitListeners, playerJsBridge, adPlayerRegistry, providerEventRelay, captionsJsBridge);
        ListenerRegistry vastListenerRegistry = new ListenerRegistry();
        // Tracks the providers built above. It is reused by content progress, DAI, the playback
        // controller and the core factory.
        MediaProviderTracker mediaProviderTracker = new MediaProviderTracker(mediaProviders, handler, webView);
        // Built separately from the provider list, with the same dependencies except the WebView.
        ExoPlayerProvider exoPlayerProvider = ProviderFactory.createProvider(lifecycle, handler, context, jwPlayerView, exoPlayerSettings, groupSet, playerLayer, emsgEventListener, analyticsEventListener, playerUiSettings, isAftModel2, playerInitListeners, playerJsBridge, adPlayerRegistry, providerEventRelay, captionsJsBridge);
        LifecycleEventDispatcher lifecycleEventDispatcher = new LifecycleEventDispatcher(lifecycle);
        // The version string is a fixed prefix joined with "+" to PlayerVersion.version.
        String version = "4.6.1+" + PlayerVersion.version;
        Context applicationContext = context.getApplicationContext();
        // The OMID tracker gets its own listener registry through the VAST error tracker, separate
        // from the listener registry created earlier. It observes only primary ad, volume, resize
        // and general relays.
        new OmidTracker(jwPlayerView, version, applicationContext, groupSet.relays.adRelay, groupSet.relays.volumeRelay, groupSet.relays.resizeRelay, groupSet.relays.generalRelay, new VastErrorTracker(context, vastListenerRegistry, lifecycleEventDispatcher), lifecycleEventDispatcher, new AdSessionOptions(), new AdPositionMapper(), new ResourceReader(), new PendingActionQueue());
        // Device details for the page loader are gathered from the context.
        DeviceInfo deviceInfo = AnalyticsInfoFactory.createAnalyticsInfo(context);
        // Receives the possibly-null cast controller and the related manager. It is registered
        // below on the primary ad relay.
        CastPlaybackController castPlaybackController = new CastPlaybackController(playerContext, playerLayer, castController, relatedManager);
        // Seeks are held back while an ad break plays.
        groupSet.relays.adRelay.addListener(AdEventType.AD_BREAK_START, castPlaybackController);
        groupSet.relays.adRelay.addListener(AdEventType.AD_BREAK_END, castPlaybackController);
        UtilsHolder utilsHolder = new UtilsHolder();
        // Central playback controller. It combines the WebView client and state from the setup
        // step with the providers tracker, fullscreen manager, cast pieces and related manager.
        PlaybackController playbackController = new PlaybackController(lifecycle, webView, groupSet.relays.playlistRelay, groupSet.relays.generalRelay, playerLayer, fullscreenManager, webViewComponents.webClient, playerContext, webViewComponents.stateHolder, playerConfigJsonHelper, relatedManager, castController, mediaProviderTracker, castPlaybackController);
        // Assigned after construction because the setup-event handler is not a constructor
        // parameter.
        playbackController.setupEvents = generalEventHandler;
        // Gets the player view, shared handler and player layer, and is handed only to the player
        // manager.
        DummyVideoSurface dummyVideoSurface = new DummyVideoSurface(context, jwPlayerView, handler, playerLayer);
        PlayerManager playerManager = new PlayerManager(context, lifecycle, dummyVideoSurface);
        // Same cached reflection check as the cast module, this time for IMA. Without the IMA
        // classes, no native IMA bridge or DAI bridge is created.
        PlayerModule imaModule = PlayerModule.IMA;
        if (!imaModule.available) {
            imaModule.available = ReflectionUtil.classExists(imaModule.className);
        }
        if (imaModule.available) {
            // Ad progress is reported from the provider tracker, so IMA sees the progress of
            // whichever provider is tracked.
            PlayerContentProgressProvider playerContentProgressProvider = new PlayerContentProgressProvider(mediaProviderTracker);
            ImaSettingsSerializer imaSettingsSerializer = new ImaSettingsSerializer();
            AdBreakSerializer adBreakSerializer = new AdBreakSerializer();
            // The SDK level is captured once and passed in, so the fixer does not read it itself.
            int sdkInt = Build.VERSION.SDK_INT;
            WebViewLayerFixer webViewLayerFixer = new WebViewLayerFixer(viewGroup, sdkInt);
            // Calls into the IMA SDK factory happen only inside this branch, after the module
            // check. The result is not stored.
            new ImaNativeBridge(context, lifecycle, webView, handler, playerContext, viewGroup, playerContentProgressProvider, webViewLayerFixer, playerManager, playbackController, playerLayer, groupSet.relays.viewabilityRelay, groupSet.relays.adRelay, imaSettingsSerializer, adBreakSerializer, new AdsLoaderProvider(), new AdDisplayProvider(), ImaSdkFactory.getInstance(), adPlayerRegistry, playerAdEventTrigger);
            ImaDaiSettingsSerializer imaDaiSettingsSerializer = new ImaDaiSettingsSerializer();
            DaiControllerFactory daiControllerFactory = new DaiControllerFactory();
            // The DAI bridge receives both the playback controller and the cast playback
            // controller, plus primary playback, playlist, seek and general relays.
            new DaiPluginBridge(viewGroup, webView, handler, context, lifecycle, playbackController, castPlaybackController, playerContext, daiControllerFactory, groupSet.relays.playbackRelay, groupSet.relays.playlistRelay, groupSet.relays.seekRelay, friendlyAdObstructions, mediaProviderTracker, imaDaiSettingsSerializer, groupSet.relays.generalRelay, playerAdEventTrigger);
        }
        // Not stored. It listens on the primary ad and general relays, together with both
        // controllers.
        new WebViewLayerListener(webView, playbackController, castPlaybackController, groupSet.relays.adRelay, groupSet.relays.generalRelay);
        // Page loader that loads the player page into the WebView. It shares the web client and
        // state holder with PlaybackController.
        PlayerPageLoader playerPageLoader = new PlayerPageLoader(context, webView, webViewComponents.webClient, webViewComponents.stateHolder, deviceInfo, new LicenseUtil(), new Encryptor(), new AssetReader(), new ApiSettings());
        // From here on, the playback controller, page loader, playback control and listener set
        // are read from this factory rather than from the locals built above.
        PlayerCoreFactory playerCoreFactory = new PlayerCoreFactory(playbackController, playerPageLoader, mediaProviderTracker, castPlaybackController);
        PlaybackController playbackController2 = playerCoreFactory.playbackController;
        // The UI uses its own NetworkHelper instance rather than the one created earlier.
        NetworkHelper uiNetworkHelper = new NetworkHelper(context);
        // This player layer, read from the core's playback controller, is the one used by every
        // component from here on.
        PlayerLayer playerLayer2 = playbackController2.playerLayer;
        QualityController qualityController = new QualityController(playerContext);
        AudioTrackController audioTrackController = new AudioTrackController(playerContext, playerLayer2);
        // Forwards calls using the controller's listener set and its cast controller, which is
        // null when cast was not set up.
        PlayerDelegate playerDelegate = new PlayerDelegate(playbackController2.listenerSet, playbackController2.castController);
        FullscreenManager coreFullscreenManager = playbackController2.fullscreenManager;
        PlaylistItemSerializer eventItemJsonHelper = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        // Serializes items for playlist-item callbacks through the WebView. It uses yet another
        // JSON helper instance.
        PlaylistItemCallbackHandler playlistItemCallbackHandler = new PlaylistItemCallbackHandler(handler, webView, eventItemJsonHelper);
        ExternalMetadataHandler externalMetadataHandler = new ExternalMetadataHandler(groupSet.relays.seekRelay, groupSet.relays.playlistRelay);
        // Added to the init list before the caller's listener.
        playerInitListeners.add(externalMetadataHandler);
        // Looks up the accessibility service by its string name and casts it to
        // AccessibilityManager.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        // Controls visibility reacts to playback, playlist, ad and cast events on the primary
        // relays, and receives the accessibility manager.
        ControlsVisibilityController controlsVisibilityController = new ControlsVisibilityController(lifecycleOwner.getLifecycle(), handler, groupSet.relays.playbackRelay, groupSet.relays.playlistRelay, groupSet.relays.adRelay, groupSet.relays.castRelay, accessibilityManager);
        UiStateHolder uiStateHolder = new UiStateHolder(groupSet.relays.generalRelay, groupSet.relays.playbackRelay, groupSet.relays.playlistRelay, groupSet.relays.adRelay);
        CueLoader cueLoader = new CueLoader();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Subtitle cues are fetched through a Volley queue created for this player and parsed by
        // VttParser. The store reacts to playlist, seek and general events.
        VttCueStore settingsStore = new VttCueStore(requestQueue, groupSet.relays.playlistRelay, groupSet.relays.seekRelay, groupSet.relays.generalRelay, new VttParser());
        // Null whenever no CastContext was obtained, for example on "AFT" models or when cast is
        // unavailable.
        SessionManager sessionManager = castContext != null ? castContext.getSessionManager() : null;
        // The UI groups controller is the main consumer of both relay groups. It also gets the
        // init list, the media router and session manager (either may be null), and the shared
        // command objects.
        UiGroupsController uiGroupsController = new UiGroupsController(uiNetworkHelper, uiStateHolder, nextUpToggle, groupSet.relays, groupSet.secondaryRelays, playbackController2, playerCoreFactory.playbackControl, handler, controlsVisibilityController, playerInitListeners, cueLoader, mediaRouter, sessionManager, providerEventRelay, settingsStore, playlistCommands, qualityController, audioTrackController, playerContext, playerDelegate, relatedManager, castPlaybackState);
        // Binds the controls container from the player view to the UI groups, tied to the caller's
        // lifecycle.
        ControlsBinder controlsBinder = new ControlsBinder(controlsContainerView, handler, uiGroupsController, lifecycleOwner);
        // The bounds given to picture-in-picture are 42/100 (0.42) for the narrowest and 23/10
        // (2.3) for the widest ratio.
        Rational minAspectRatio = new Rational(42, 100);
        Rational maxAspectRatio = new Rational(23, 10);
        // The picture-in-picture controller listens on the secondary playback relay and the
        // primary ad relay, and uses the close bridge.
        PictureInPictureController pictureInPictureController = new PictureInPictureController(playerCoreFactory.playbackControl, uiGroupsController, playerLayer2, groupSet.handlers.playbackHandler, groupSet.secondaryRelays.playbackRelay, groupSet.relays.adRelay, closeJsBridge, jwPlayerView, minAspectRatio, maxAspectRatio, lifecycleOwner.getLifecycle());
        // Set after construction because the controller itself needs playback control from the
        // core factory first.
        playbackController2.pipController = pictureInPictureController;
        PlayerHandle playerHandle = new PlayerHandle(playerContext);
        // Opens ad clicks using the context, playback control and player handle. It observes
        // primary ad, playlist and general events.
        AdClickHandler adClickHandler = new AdClickHandler(context, playerCoreFactory.playbackControl, playerHandle, groupSet.relays.adRelay, groupSet.relays.playlistRelay, groupSet.relays.generalRelay, playerLayer2);
        PlayerEventHelper playerEventHelper = new PlayerEventHelper();
        // Not stored. It gets both the primary and the secondary ad relay, along with the
        // picture-in-picture controller and the click handler.
        new VastAdManager(jwPlayerView, playbackController2, controlsContainerView, groupSet.relays.adRelay, groupSet.secondaryRelays.adRelay, groupSet.relays.resizeRelay, groupSet.relays.controlsRelay, groupSet.relays.generalRelay, pictureInPictureController, playerEventHelper, playerHandle, adClickHandler);
        // Binds analytics to the core factory's listener set rather than to the earlier
        // controller's.
        PlayerAnalyticsBinder playerAnalyticsBinder = new PlayerAnalyticsBinder(playerCoreFactory.listenerSet);
        MuteController muteController = new MuteController(playerContext, playerLayer2);
        // The public player receives every secondary relay plus the primary viewability relay.
        // Events that listeners register through JWPlayerImpl therefore arrive via the index-1
        // copies.
        JWPlayerImpl jwPlayerImpl = new JWPlayerImpl(lifecycleOwner.getLifecycle(), handler, jwPlayerView, webView, playbackController2, playerCoreFactory.pageLoader, playerLayer2, coreFullscreenManager, externalMetadataHandler, playerUiSettings, playlistItemCallbackHandler, emsgEventListener, exoPlayerSettings, friendlyAdObstructions, analyticsEventListener, groupSet.handlers.playbackHandler, groupSet.relays.viewabilityRelay, groupSet.secondaryRelays.playbackRelay, groupSet.secondaryRelays.adRelay, groupSet.secondaryRelays.audioRelay, groupSet.secondaryRelays.bufferRelay, groupSet.secondaryRelays.captionsRelay, groupSet.secondaryRelays.controlsRelay, groupSet.secondaryRelays.metadataRelay, groupSet.secondaryRelays.playlistRelay, groupSet.secondaryRelays.qualityRelay, groupSet.secondaryRelays.relatedRelay, groupSet.secondaryRelays.sharingRelay, groupSet.secondaryRelays.pipRelay, groupSet.secondaryRelays.seekRelay, groupSet.secondaryRelays.viewabilityRelay, groupSet.secondaryRelays.volumeRelay, groupSet.secondaryRelays.generalRelay, groupSet.secondaryRelays.resizeRelay, groupSet.secondaryRelays.castRelay, uiGroupsController, controlsVisibilityController, controlsBinder, pictureInPictureController, playerAnalyticsBinder, playlistCommands, playerHandle, adClickHandler, qualityController, audioTrackController, playerDelegate, relatedPluginBridge, muteController, playerCoreFactory.playbackControl);
        // Appended last. Because each callback is posted in list order to the same handler, the
        // caller is notified after the emsg listener, the JS cast bridge (if any) and the external
        // metadata handler.
        playerInitListeners.add(playerInitializationListener);
        // Posted rather than run inline, so it executes after createPlayer returns. It runs before
        // the initialization callbacks, which are posted afterwards to the same queue.
        handler.post(() -> {
            ViewGroup.LayoutParams layoutParams = jwPlayerView.getLayoutParams();
            // A fullscreen handler set by the time this runs only gets the view's current layout
            // parameters. No default handler is built in that case.
            if (coreFullscreenManager.fullscreenHandler != null) {
                coreFullscreenManager.fullscreenHandler.updateLayoutParams(layoutParams);
            }
            if (coreFullscreenManager.fullscreenHandler == null) {
                // A default handler can be built only from an Activity context. Any other context
                // falls through to the warning.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    FullscreenController fullscreenController = new FullscreenController(new FullscreenState(), new FullscreenEvents(), new FullscreenConfig(), new FullscreenHolder());
                    // The fullscreen dialog uses the black no-title fullscreen theme and the
                    // player view's own context.
                    Dialog fullscreenDialog = new FullscreenDialog(activity, jwPlayerView.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    Lifecycle dialogLifecycle = lifecycleOwner.getLifecycle();
                    // System UI changes are applied to the dialog window's decor view, not to the
                    // activity window.
                    SystemUiDelegate systemUiDelegate = new SystemUiDelegate(activity, dialogLifecycle, handler, fullscreenDialog.getWindow().getDecorView());
                    DeviceOrientationDelegate deviceOrientationDelegate = new DeviceOrientationDelegate(activity, dialogLifecycle, handler);
                    ViewParent parent = jwPlayerView.getParent();
                    // RecyclerView is looked up by reflection so that the class is not required. A
                    // null result skips the RecyclerView search entirely.
                    Class loadClass = ReflectionUtil.loadClass("androidx.recyclerview.widget.RecyclerView", "androidx.recyclerview.widget.RecyclerView");
                    // Container type of the player view: 2 = RecyclerView, 1 = ListView, 0 = neither
                    int containerType = 0;
                    if (loadClass != null) {
                        // Walks up from the player view's parent until it reaches the root (null)
                        // or finds a RecyclerView ancestor at any depth.
                        while (true) {
                            if (parent == null) {
                                break;
                            } else if (loadClass.isInstance(parent)) {
                                containerType = 2;
                                break;
                            } else {
                                parent = parent.getParent();
                            }
                        }
                    }
                    // The ListView search runs only if no RecyclerView ancestor was found. A
                    // player in a ListView nested inside a RecyclerView therefore gets type 2.
                    if (containerType == 0) {
                        ViewParent parent2 = jwPlayerView.getParent();
                        while (true) {
                            if (parent2 == null) {
                                break;
                            } else if (parent2 instanceof ListView) {
                                containerType = 1;
                                break;
                            } else {
                                parent2 = parent2.getParent();
                            }
                        }
                    }
                    // Type 1 picks the ListView delegate, type 2 the RecyclerView delegate, and
                    // type 0 the plain dialog delegate. Only the dialog delegate receives the
                    // controller's holder.
                    LayoutDelegate layoutDelegate = containerType != 1 ? containerType != 2 ? new DialogLayoutDelegate(jwPlayerView, fullscreenDialog, fullscreenController.holder) : new RecyclerViewLayoutDelegate(jwPlayerView, handler, fullscreenDialog) : new ListViewLayoutDelegate(jwPlayerView, fullscreenDialog);
                    ExtensibleFullscreenHandler fullscreenHandler = new ExtensibleFullscreenHandler(layoutDelegate, deviceOrientationDelegate, systemUiDelegate);
                    // Stored on the manager, so the null checks above skip this block if it runs
                    // again.
                    coreFullscreenManager.fullscreenHandler = fullscreenHandler;
                    // Copies the manager's current layout-flag setting so the new handler starts
                    // with the same value.
                    fullscreenHandler.setUseFullscreenLayoutFlags(coreFullscreenManager.useFullscreenLayoutFlags);
                    // Returning here skips the warning, which is reached only for non-Activity
                    // contexts.
                    return;
                }
                Log.w("JWPlayer", "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
            }
        });
        // Walks the shared list in insertion order. Listeners added to it by components built
        // earlier are included, because the list is the same object.
        for (JWPlayer.PlayerInitializationListener playerInitializationListener2 : (ArrayList<JWPlayer.PlayerInitializationListener>) playerInitListeners) {
            // A null entry (for example a null listener passed by the caller) is skipped rather
            // than posted.
            if (playerInitializationListener2 != null) {
                // Each listener gets its own post, so a slow callback delays the later ones but
                // does not skip them.
                handler.post(() -> playerInitializationListener2.onPlayerInitialized(jwPlayerImpl));
            }
        }
        // Returned before any posted work runs. The caller gets the player synchronously but must
        // wait for the initialization callback.
        return jwPlayerImpl;
    }
}
