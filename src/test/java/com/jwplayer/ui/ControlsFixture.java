/*
 * Assembles a controls stack for UI tests, with everything posting to one Handler on the main
 * looper. It has a full relay group, a PlayerLayer model over those relays, an ExoPlayer provider
 * selected in MediaProviderTracker, a PlaybackController core, the visibility controller,
 * UiGroupsController, and a ControlsBinder over a ControlsContainerView. Construction only wires
 * the parts together. A test then calls setup with a PlayerConfig, pushes events through send, and
 * reads view models with group. Because all relays share the main-looper Handler, an event takes
 * effect only once idle runs that looper, and send and setup do this themselves.
 */
package com.jwplayer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.mediarouter.media.MediaRouter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.android.gms.cast.framework.CastContext;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelperProvider;
import com.jwplayer.bridge.AudioTrackController;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.bridge.PlayerDelegate;
import com.jwplayer.bridge.QualityController;
import com.jwplayer.cues.CueLoader;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.source.resolver.SourceUrlResolver;
import com.jwplayer.ui.controls.BaseViewModel;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.ui.state.UiStateHolder;
import com.jwplayer.ui.views.ControlsContainerView;
import com.jwplayer.ui.vtt.VttCueStore;
import com.jwplayer.ui.vtt.VttParser;
import com.longtailvideo.jwplayer.core.CastPlaybackState;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.core.PlaybackControllerTest;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.ProgressUpdater;
import com.longtailvideo.jwplayer.core.StateHolder;
import com.longtailvideo.jwplayer.core.adevents.PlaybackEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackStateSource;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.EventRelay;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.PipEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.RelatedEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.SharingEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.events.types.EventTypeDescriptor;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.exo.analytics.ExoAnalyticsListener;
import com.longtailvideo.jwplayer.exo.analytics.LiveSeekHandler;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.exoanalytics.PlayerUiSettings;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.playlist.PlaylistCommands;
import com.longtailvideo.jwplayer.player.surface.DummyVideoSurface;
import com.longtailvideo.jwplayer.related.AdsPlayerBridge;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.related.RelatedPluginBridge;
import com.longtailvideo.jwplayer.testing.TestLifecycle;
import com.longtailvideo.jwplayer.utils.network.NetworkHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The controls as PlayerFactory joins them: the primary relays, the player model and core, one
 * ExoPlayer provider, the UI groups, the visibility controller and the binder on its container.
 * Commands to the player are recorded; scripts to the page are kept.
 */
public class ControlsFixture {
    public final Context context = RuntimeEnvironment.getApplication();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The lifecycle the player pieces are built with. The binder's views use the separate host
     * lifecycle declared further down.
     */
    public final TestLifecycle lifecycle = new TestLifecycle();
    public final List<String> scripts = new ArrayList<>();
    /**
     * Every page bridge in the fixture goes through this lambda. It ignores the UI-thread and
     * async flags and only appends the script, so tests can assert on what the page would have
     * run.
     */
    public final PlayerBridge page = (script, onUiThread, async) -> scripts.add(script);
    public final RecordingCommands commands = new RecordingCommands();
    public final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    public final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    /**
     * RelayGroup is positional, in this order: ad, playlist, playback, audio, buffer, captions,
     * controls, metadata, quality, related, sharing, pip, seek, viewability, volume, general,
     * resize and cast. The playback, metadata and seek relays also receive the shared playlist and
     * ad relay instances.
     */
    public final EventGroups.RelayGroup relays = new EventGroups.RelayGroup(adRelay, playlistRelay,
            new PlaybackEventRelay(handler, playlistRelay, adRelay), new AudioEventRelay(handler),
            new BufferEventRelay(handler), new CaptionsEventRelay(handler), new ControlsEventRelay(handler),
            new MetadataEventRelay(handler, playlistRelay, adRelay), new QualityEventRelay(handler),
            new RelatedEventRelay(handler), new SharingEventRelay(handler), new PipEventRelay(handler),
            new SeekEventRelay(handler, playlistRelay, adRelay), new ViewabilityEventRelay(handler),
            new VolumeEventRelay(handler), new GeneralEventRelay(handler), new ResizeEventRelay(handler),
            new CastEventRelay(handler));
    /**
     * A second ControlsEventRelay, separate from relays.controlsRelay. The ExoPlayer provider and
     * UiGroupsController are both given this same instance.
     */
    public final ControlsEventRelay seekRangeRelay = new ControlsEventRelay(handler);
    /**
     * The model is built over the same relay instances the fixture exposes, so events sent through
     * send reach the relays it was given. The last argument is null.
     */
    public final PlayerLayer model = new PlayerLayer(relays.playbackRelay, adRelay, relays.audioRelay,
            relays.bufferRelay, relays.captionsRelay, playlistRelay, relays.qualityRelay, relays.seekRelay,
            relays.volumeRelay, relays.controlsRelay, relays.resizeRelay, relays.generalRelay, null);
    public final WebView webView = new WebView(context);
    public final MediaProviderTracker providers;
    public final PlaybackController core;
    public final ControlsVisibilityController visibility;
    public final UiStateHolder uiState = new UiStateHolder(relays.generalRelay, relays.playbackRelay,
            playlistRelay, adRelay);
    /**
     * Both are process-wide singletons for the application context, so every fixture in one run
     * shares them.
     */
    public final MediaRouter mediaRouter = MediaRouter.getInstance(context);
    public final CastContext castContext = CastContext.getSharedInstance(context);
    public final CastPlaybackState castPlayback = new CastPlaybackState();
    public final UiGroupsController ui;
    public final ControlsContainerView container = new ControlsContainerView(context);
    public final ControlsBinder binder;
    /** The host the binder's views observe for; it is started once the views are bound. */
    private final TestLifecycle host = new TestLifecycle();

    public ControlsFixture() {
        JWPlayerView playerView = new JWPlayerView(context);
        // The manager renders through a DummyVideoSurface tied to a fresh JWPlayerView and to the
        // model.
        PlayerManager manager = new PlayerManager(context, lifecycle,
                new DummyVideoSurface(context, playerView, handler, model));
        MetadataEventRelay metadataRelay = relays.metadataRelay;
        LiveSeekHandler cues = new LiveSeekHandler(metadataRelay);
        // The provider's listener callbacks do nothing. Its captions bridge and player bridge both
        // write into scripts through the page lambda.
        ExoPlayerProvider exo = new ExoPlayerProvider(new com.longtailvideo.jwplayer.utils.resources.ResourceProvider(context),
                lifecycle, handler, manager, model, null, new ExoPlayerProvider.ProviderListener() {
                    @Override public void onLoad() { }
                    @Override public void onPlaying() { }
                    @Override public void onError(Exception e) { }
                }, new ExoAnalyticsListener(new PlayerUiSettings()), metadataRelay,
                new PlaybackEventHandler(handler, handler, webView, "playback", new PlaybackStateSource(),
                        new PlaybackEventRelay[0], new PlaybackEventSource()),
                JsonHelperProvider.providePlaylistItemJsonHelperInstance(), new EmsgEventListener(), true,
                new CaptionsJsBridge(page, new CaptionSerializer()), new ProgressUpdater(handler, relays.seekRelay),
                new PlayerJsBridge(page), new SourceUrlResolver(), new AdPlayerRegistry(), seekRangeRelay, cues);
        // The tracker holds only this provider. setProvider(0) selects it, since it is the sole
        // entry of the singleton list, before the core that receives the tracker is built.
        providers = new MediaProviderTracker(Collections.singletonList(exo), handler, webView);
        providers.setProvider(0);
        RelatedManager related = new RelatedManager(new AdsPlayerBridge(new RelatedPluginBridge(page)));
        CastPlaybackController playback = new CastPlaybackController(page, model, null, related);
        // The core takes its lifecycle from PlaybackControllerTest, not from this fixture's
        // lifecycle field. The related manager here shares the page bridge with the cast playback
        // controller.
        core = new PlaybackController(PlaybackControllerTest.LIFECYCLE, webView, playlistRelay, relays.generalRelay,
                model, new FullscreenManager(handler), null, new PlayerContext(context, webView), new StateHolder(),
                PlayerConfigJsonHelperProvider.providePlayerConfigJsonHelperInstance(), related, null, providers, playback);
        visibility = new ControlsVisibilityController(lifecycle, handler, relays.playbackRelay, playlistRelay, adRelay,
                relays.castRelay, (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Every network call returns null, and the queue is not started here. So the VTT store
        // below receives no fetched files.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> null);
        // The relay group is passed twice. Player commands go to the recording commands object,
        // while playlist, quality and audio-track commands are sent as scripts through the page
        // lambda.
        ui = new UiGroupsController(new NetworkHelper(context), uiState, new NextUpToggle(), relays, relays, core,
                commands, handler, visibility, new ArrayList<>(), new CueLoader(), mediaRouter,
                castContext.getSessionManager(), seekRangeRelay,
                new VttCueStore(queue, playlistRelay, relays.seekRelay, relays.generalRelay, new VttParser()),
                new PlaylistCommands(page), new QualityController(page), new AudioTrackController(page, model), page,
                new PlayerDelegate(providers, null), related, castPlayback);
        // The binder builds its views into the container and observes them against host. Host
        // stays unstarted until setup fires ON_START.
        binder = new ControlsBinder(container, handler, ui, host);
    }

    /** Sets the player up with the config, as JWPlayerImpl.setup hands it to the binder. */
    public ControlsFixture setup(PlayerConfig config) {
        // The order matters. The binder gets the config and displayed groups and rebuilds its
        // views before the core sees the config. Queued work is then idled, and only after that is
        // host started, so the views begin observing after setup has run.
        binder.setConfig(config);
        // A field set directly on the binder, copied from the UI config before refresh reads it.
        binder.displayedUiGroups = config.getUiConfig().getDisplayedUiGroups();
        binder.refresh();
        core.setup(config);
        idle();
        host.fire(Lifecycle.Event.ON_START);
        return this;
    }

    /** Sends one event the way the page's events reach the relays, and lets it arrive. */
    public <T extends Enum<T> & EventTypeDescriptor> void send(EventRelay<T> relay, T type, Event event) {
        // Dispatches on the relay, then idles so that whatever it posted on the main looper is
        // delivered before send returns.
        relay.dispatch(type, event);
        idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseViewModel> T group(UiGroup group) {
        // The cast is unchecked, so the caller's expected type must match the view model stored
        // for that group. Otherwise a ClassCastException surfaces where the result is used.
        return (T) ui.groups.get(group);
    }

    public static void idle() {
        // Runs the tasks queued on the Robolectric main looper, where every handler in this
        // fixture posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean on(LiveData<Boolean> data) {
        // A null value counts as false, so a LiveData that has never been set reads as off.
        return Boolean.TRUE.equals(data.getValue());
    }
}
