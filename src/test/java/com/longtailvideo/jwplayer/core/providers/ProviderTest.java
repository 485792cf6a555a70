/*
 * Drives ExoPlayerProvider instances end to end under Robolectric while the test plays the web
 * page's part. Each test builds providers with the provider helper and calls their
 * ProviderJsBridge methods as the page would. It feeds player events straight into the wrapped
 * player's listeners, then checks both the ExoPlayer state and the scripts sent back. Every script
 * from the providers and the captions bridge is appended to one list, so assertions see the page's
 * side of events in call order. Work posted to the main looper runs only when idle is called, so
 * each step that must land before an assertion is followed by idle.
 */
package com.longtailvideo.jwplayer.core.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventMessageMetadataEvent;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.source.resolver.SourceUrlResolver;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.ProgressUpdater;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.adevents.PlaybackEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackStateSource;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.exo.analytics.ExoAnalyticsListener;
import com.longtailvideo.jwplayer.exo.analytics.LiveSeekHandler;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.exoanalytics.PlayerAnalyticsBinder;
import com.longtailvideo.jwplayer.exoanalytics.PlayerUiSettings;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.player.surface.DummyVideoSurface;
import com.longtailvideo.jwplayer.player.surface.views.SurfaceRenderView;
import com.longtailvideo.jwplayer.utils.resources.ResourceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The page's part is played on each provider's ProviderJsBridge, as exoPlayerProvider0, 1... */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * Playlist item used by every load: a relative caption track marked default, an absolute
     * caption track and a thumbnails track. The subtitle test expects only the two caption tracks
     * to become subtitle configurations, with the relative path turned into an asset URI.
     */
    private static final String ITEM = "{\"file\":\"https://cdn.example/v.mp4\",\"tracks\":["
            + "{\"file\":\"subs/en.vtt\",\"label\":\"English\",\"kind\":\"captions\",\"default\":true},"
            + "{\"file\":\"https://cdn.example/fr.srt\",\"label\":\"French\",\"kind\":\"captions\"},"
            + "{\"file\":\"https://cdn.example/thumbs.vtt\",\"kind\":\"thumbnails\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Posts to the main looper, which Robolectric runs only when idle drains it, so relay and
     * provider callbacks wait for an explicit idle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebView webView = new WebView(context);
    private final JWPlayerView playerView = new JWPlayerView(context);
    /**
     * Every script sent to the page, in the order sent; the call helper builds the expected
     * entries.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Ignores the UI-thread and async flags and only records the script, so no script is ever
     * evaluated.
     */
    private final PlayerBridge pageScripts = (script, onUiThread, async) -> scripts.add(script);
    private final PlayerJsBridge page = new PlayerJsBridge(pageScripts);
    /**
     * Proxy that returns null from every method; it only serves as the argument of
     * onPlayerInitialized.
     */
    private final JWPlayer jwPlayer = (JWPlayer) Proxy.newProxyInstance(JWPlayer.class.getClassLoader(),
            new Class<?>[]{JWPlayer.class}, (proxy, method, args) -> null);
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    /**
     * Shared by all providers, so the metadata test can register its listeners on this one relay
     * after building a provider.
     */
    private final MetadataEventRelay metadataRelay = new MetadataEventRelay(handler, playlistRelay, adRelay);
    private final EmsgEventListener emsg = new EmsgEventListener();
    /**
     * Shared error handler; the first test checks that a reported exception ends up first in its
     * errorStore.
     */
    private final PlaybackEventHandler errors = new PlaybackEventHandler(handler, handler, webView, "playback",
            new PlaybackStateSource(), new PlaybackEventRelay[0], new PlaybackEventSource());
    private final AdPlayerRegistry registry = new AdPlayerRegistry();
    /**
     * Providers in creation order; a provider's index here is also the suffix of its page
     * interface name and the argument of exo.
     */
    private final List<ExoPlayerProvider> providers = new ArrayList<>();
    /**
     * Surface of the most recently built provider, reassigned by each provider call, so the
     * background test reaches the one it has just built.
     */
    private DummyVideoSurface surface;
    /**
     * Always reports RESUMED and keeps no observers, so no lifecycle change reaches the providers
     * during these tests.
     */
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
        }

        @Override
        public State getCurrentState() {
            return State.RESUMED;
        }
    };

    /** Builds provider i of the pool as the provider factory does and binds it to the page. */
    private ProviderJsBridge provider(String stretching) {
        // Each provider gets its own layer and most relays, while the playlist, ad and metadata
        // relays are shared; the stretching passed in goes into this layer's config, which the
        // surface test measures.
        PlayerLayer layer = new PlayerLayer(new PlaybackEventRelay(handler, playlistRelay, adRelay), adRelay,
                new AudioEventRelay(handler), new BufferEventRelay(handler), new CaptionsEventRelay(handler), playlistRelay,
                new QualityEventRelay(handler), new SeekEventRelay(handler, playlistRelay, adRelay), new VolumeEventRelay(handler),
                new ControlsEventRelay(handler), new ResizeEventRelay(handler), new GeneralEventRelay(handler),
                new PlayerConfig.Builder().stretching(stretching).build());
        // The assignment inside the call keeps the new surface in the field as a side effect.
        PlayerManager manager = new PlayerManager(context, lifecycle, surface = new DummyVideoSurface(context, playerView, handler, layer));
        LiveSeekHandler cues = new LiveSeekHandler(metadataRelay);
        ExoPlayerProvider provider = new ExoPlayerProvider(new ResourceProvider(context), lifecycle, handler, manager, layer,
                null, new ExoPlayerProvider.ProviderListener() {
                    @Override public void onLoad() { }
                    @Override public void onPlaying() { }
                    @Override public void onError(Exception e) { }
                }, new ExoAnalyticsListener(new PlayerUiSettings()), metadataRelay, errors,
                JsonHelperProvider.providePlaylistItemJsonHelperInstance(), emsg, true,
                new CaptionsJsBridge(pageScripts, new CaptionSerializer()),
                new ProgressUpdater(handler, new SeekEventRelay(handler, playlistRelay, adRelay)), page, new SourceUrlResolver(),
                registry, new ControlsEventRelay(handler), cues);
        // Initializes the provider, the live seek handler and the emsg listener with the proxy
        // player before anything is loaded.
        for (JWPlayer.PlayerInitializationListener l : Arrays.asList(provider, cues, emsg)) {
            l.onPlayerInitialized(jwPlayer);
        }
        // The index is read before adding, so the first provider is 0 and the page finds it as
        // exoPlayerProvider0.
        int index = providers.size();
        providers.add(provider);
        // The constructed bridge is not kept: after idling, the instance registered on the WebView
        // under that name is returned, so tests call the same object the page would.
        new ProviderJsBridge(handler, provider, index, webView);
        idle();
        return (ProviderJsBridge) shadowOf(webView).getJavascriptInterface("exoPlayerProvider" + index);
    }

    /**
     * Runs every task posted to the main looper so far, including ones posted by those tasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Initializes the item with the given id and points the source at a URL ending in the type, so
     * "mp4" gives the URI the first test reads back from the media item.
     */
    private void load(ProviderJsBridge bridge, String id, String type) {
        bridge.init(ITEM, id, 0);
        bridge.setSource("https://cdn.example/v." + type, type, ITEM, -1f, false, 1f);
        bridge.load();
        idle();
    }

    private ExoPlayer exo(int provider) {
        return providers.get(provider).player.exoPlayer;
    }

    /**
     * Width is derived with integer division: height 720 gives 720 * 16 / 9 = 1280 and 1080 gives
     * 1920, the widths expected in the levels JSON.
     */
    private static Format format(String id, String mime, int height) {
        Format format = new Format();
        format.id = id;
        format.sampleMimeType = mime;
        format.height = height;
        format.width = height * 16 / 9;
        format.label = id;
        return format;
    }

    /**
     * One window whose duration is given in microseconds: 60000 ms becomes 60,000,000 us, which
     * the provider reports as a 60 second duration and a seekRange of 60.
     */
    private static Timeline timeline(long durationMs) {
        Timeline.Window window = new Timeline.Window();
        window.durationUs = durationMs * 1000;
        return new Timeline(Collections.singletonList(window), Collections.singletonList(new Timeline.Period()));
    }

    /**
     * The provider id is fixed to "p0" and args must start with their own comma, e.g.
     * call("volume", ", 0.5") gives nativeProviderPool.volume("p0", 0.5);.
     */
    private static String call(String function, String args) {
        return "nativeProviderPool." + function + "(\"p0\"" + args + ");";
    }

    @Test
    public void pagePlaysAProviderAndHearsItsStateTimeAndErrors() {
        ProviderJsBridge p0 = provider("uniform");
        // Without a player or an exception the provider still reports
        providers.get(0).setProviderId("p0");
        providers.get(0).onPlayerStateChanged(true, com.google.android.exoplayer2.Player.STATE_BUFFERING);
        providers.get(0).onError(null);
        // Exactly these two scripts and in this order, so building the provider sent nothing; a
        // null exception is reported as UNKNOWN.
        assertEquals(Arrays.asList(call("setState", ", \"buffering\""), call("error", ", \"UNKNOWN\", 0, -1")), scripts);

        load(p0, "p0", "mp4");
        ExoPlayer exo = exo(0);
        assertEquals("https://cdn.example/v.mp4", exo.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(scripts.contains(call("setState", ", \"loading\"")));
        assertTrue(scripts.contains(call("attached", "")));
        // Gives the 60 second timeline that seekRange and getDurationJS report below.
        providers.get(0).player.getListeners().onTimelineChanged(timeline(60000), null, 0);
        p0.play();
        idle();
        assertTrue(exo.getPlayWhenReady());
        assertTrue(scripts.contains(call("setState", ", \"playing\"")));
        // Seek, volume, mute and rate take effect on the player only when the looper is idled
        // after the pause.
        p0.seek(10f);
        p0.volume(0.5f);
        // Muted twice, then unmuted: the volume comes back
        p0.mute(true);
        p0.mute(true);
        p0.mute(false);
        p0.setPlaybackRate(1.5f);
        p0.pause();
        idle();
        assertFalse(exo.getPlayWhenReady());
        // The 10 s seek lands at 10000 ms, and the volume is still 0.5 after being muted twice and
        // unmuted once.
        assertEquals(10000, exo.getCurrentPosition());
        assertEquals(0.5f, exo.getVolume(), 0f);
        assertEquals(1.5f, exo.getPlaybackParameters().speed, 0f);
        assertEquals(10f, p0.getPositionJS(), 0f);
        assertEquals(60f, p0.getDurationJS(), 0f);
        // containsAll ignores order, so only the presence of each report is checked.
        assertTrue(scripts.containsAll(Arrays.asList(call("seekRange", ", 60, 0"), call("seek", ""), call("volume", ", 0.5"),
                call("playbackRateChanged", ", 1.5"), call("seeked", ", 10.0"), call("setState", ", \"paused\""))));
        // A source IOException must be the last script sent, reported as SOURCE with 1 and 0, and
        // the very same exception object is kept by the error handler.
        ExoPlaybackException error = ExoPlaybackException.createForSource(new IOException("gone"));
        providers.get(0).player.getListeners().onPlayerError(error);
        assertEquals(call("error", ", \"SOURCE\", 1, 0"), scripts.get(scripts.size() - 1));
        assertSame(error, errors.errorStore.errors.get(0));
    }

    @Test
    public void pageSelectsQualityAudioAndCaptions() {
        ProviderJsBridge p0 = provider("uniform");
        load(p0, "p0", "mp4");
        List<MediaItem.SubtitleConfiguration> subtitles = exo(0).getCurrentMediaItem().localConfiguration.subtitleConfigurations;
        // Three tracks in ITEM give two subtitles, since the thumbnails track is left out.
        assertEquals(2, subtitles.size());
        assertEquals("asset:///subs/en.vtt", subtitles.get(0).uri.toString());
        assertEquals(MimeTypes.TEXT_VTT, subtitles.get(0).mimeType);
        // The track marked default in ITEM is the only one flagged to autoselect.
        assertEquals(C.SELECTION_FLAG_AUTOSELECT, subtitles.get(0).selectionFlags);
        assertEquals(MimeTypes.APPLICATION_SUBRIP, subtitles.get(1).mimeType);
        assertEquals(0, subtitles.get(1).selectionFlags);

        // Two video formats and two text formats, built with the format helper, stand in for what
        // the player found in the stream.
        providers.get(0).player.getListeners().onTracksChanged(new Tracks(Arrays.asList(
                new Tracks.Group(C.TRACK_TYPE_VIDEO, format("720", "video/avc", 720), format("1080", "video/avc", 1080)),
                new Tracks.Group(C.TRACK_TYPE_TEXT, format("English", MimeTypes.TEXT_VTT, 0),
                        format("French", MimeTypes.APPLICATION_SUBRIP, 0)))));
        p0.play();
        idle();
        // The levels list starts with an Auto entry of index -1, then one entry per video format
        // labelled by its height.
        assertTrue(scripts.contains(call("levels", ", [{\"index\":-1,\"label\":\"Auto\",\"bitrate\":0,\"width\":0,\"height\":0},"
                + "{\"index\":0,\"label\":\"720p\",\"bitrate\":0,\"width\":1280,\"height\":720},"
                + "{\"index\":1,\"label\":\"1080p\",\"bitrate\":0,\"width\":1920,\"height\":1080}]")));
        // The captions list is the script before last, sent through the captions bridge rather
        // than the pool.
        assertTrue(scripts.get(scripts.size() - 2).startsWith("playerInstance.trigger('captionsList', "));
        // Page indices are offset by one: quality 2 selects video track 1, the 1080 format after
        // Auto, and subtitle index 2 selects text track 1, while index 0 turns text off as checked
        // below.
        p0.setCurrentQuality(2);
        p0.setSubtitlesTrack(2);
        idle();
        assertEquals(1, exo(0).getTrackSelection(C.TRACK_TYPE_VIDEO));
        assertEquals(1, exo(0).getTrackSelection(C.TRACK_TYPE_TEXT));
        assertFalse(exo(0).isTrackTypeDisabled(C.TRACK_TYPE_TEXT));
        // captionsChanged carries the page's own index, 2, not the track index.
        assertEquals("playerInstance.trigger('captionsChanged', {\"track\":2});", scripts.get(scripts.size() - 1));
        p0.setSubtitlesTrack(0);
        idle();
        assertTrue(exo(0).isTrackTypeDisabled(C.TRACK_TYPE_TEXT));

        // An audio-only stream lists its audio tracks
        ProviderJsBridge p1 = provider("uniform");
        // Loaded under id p0 so the call helper's fixed id matches this provider's scripts.
        load(p1, "p0", "m4a");
        providers.get(1).player.getListeners().onTracksChanged(new Tracks(Collections.singletonList(
                new Tracks.Group(C.TRACK_TYPE_AUDIO, format("en", "audio/mp4a-latm", 0), format("de", "audio/mp4a-latm", 0)))));
        p1.play();
        // Audio index 1 selects track 1 directly, with no Auto entry in front.
        p1.setCurrentAudioTrack(1);
        idle();
        // Each audio entry is named by its format label, with both flags false.
        assertTrue(scripts.contains(call("audioTracks", ", [{\"name\":\"en\",\"defaulttrack\":false,\"autoselect\":false},"
                + "{\"name\":\"de\",\"defaulttrack\":false,\"autoselect\":false}]")));
        assertEquals(1, exo(1).getTrackSelection(C.TRACK_TYPE_AUDIO));
    }

    @Test
    public void surfaceLiesUnderThePageAndFollowsTheStretching() {
        ProviderJsBridge fill = provider("fill");
        load(fill, "p0", "mp4");
        // The video frame is the view's first child and the WebView the second, so the video is
        // drawn under the page.
        AspectRatioFrameLayout frame = (AspectRatioFrameLayout) playerView.getChildAt(0);
        assertTrue(playerView.getChildAt(1) instanceof WebView);
        assertTrue(frame.getChildAt(0) instanceof SurfaceRenderView);
        // After load the frame stays hidden until the first frame is rendered.
        assertEquals(View.GONE, frame.getVisibility());
        fill.play();
        providers.get(0).player.getListeners().onRenderedFirstFrame();
        providers.get(0).player.getListeners().onVideoSizeChanged(new VideoSize(1920, 1080, 0, 1f));
        idle();
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        // With fill, a 1920x1080 video measured in an exact 1000x1000 spec gets 1000 * 1920 / 1080
        // = 1777 width, overflowing to cover the height.
        assertEquals(1777, measure(frame)[0]);

        ProviderJsBridge uniform = provider("uniform");
        load(uniform, "p1", "mp4");
        providers.get(1).player.getListeners().onVideoSizeChanged(new VideoSize(1920, 1080, 0, 1f));
        idle();
        // With uniform the same video fits inside instead: 1000 * 1080 / 1920 = 562 high after
        // rounding down.
        assertEquals(562, measure(playerView.getChildAt(1))[1]);
    }

    @Test
    public void backgroundingReusesOneOffscreenSurfaceUntilACleanRelease() {
        provider("uniform");
        List<Surface> given = new ArrayList<>();
        // The replaced player records each surface it is handed instead of using it.
        surface.setPlayer(new PlayerWrapper(new ExoPlayer.Builder(context).build()) {
            @Override
            public void setSurface(Surface offscreen) {
                given.add(offscreen);
            }
        });
        // Background, foreground, background: each background hands over a surface, and the second
        // is the very instance given the first time.
        surface.onBackground();
        surface.onForeground();
        surface.onBackground();
        assertEquals(2, given.size());
        assertSame(given.get(0), given.get(1));
        assertTrue(given.get(0).isValid());
        // The offscreen surface stays valid across foreground and background and is only
        // invalidated by release(true).
        surface.release(true);
        assertFalse(given.get(0).isValid());
    }

    /**
     * Measures with an exact 1000x1000 spec and returns the measured width and height.
     */
    private static int[] measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void poolTellsItsCurrentProviderAndTheAnalyticsListenerFollowsIt() {
        ProviderJsBridge p0 = provider("uniform");
        ProviderJsBridge p1 = provider("uniform");
        // The pool is a copy in creation order, so the tracker's index 0 is the first provider.
        List<MediaProvider> pool = new ArrayList<>(providers);
        MediaProviderTracker tracker = new MediaProviderTracker(pool, handler, webView);
        List<MediaProvider> heard = new ArrayList<>();
        tracker.registerListener(heard::add);
        // The binder follows the tracker's current provider; the listener records each isPlaying
        // change it passes on.
        PlayerAnalyticsBinder binder = new PlayerAnalyticsBinder(tracker);
        List<Boolean> playing = new ArrayList<>();
        binder.analyticsListener = new AnalyticsListener() {
            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                playing.add(isPlaying);
            }
        };
        load(p0, "p0", "mp4");
        load(p1, "p1", "mp4");
        // The tracker as the page sees it, under providerTracker, selects the current provider by
        // index.
        MediaProviderTracker pageSide = (MediaProviderTracker) shadowOf(webView).getJavascriptInterface("providerTracker");
        pageSide.setProvider(0);
        idle();
        p0.play();
        idle();
        pageSide.setProvider(1);
        // p0 is paused only after the switch to p1, and playing records no false for it: only the
        // true from each provider while it was current.
        p1.play();
        p0.pause();
        idle();
        // The tracker reported p0 and then p1, the same order as the pool.
        assertEquals(pool, heard);
        assertSame(pool.get(1), tracker.getProvider());
        assertEquals(Arrays.asList(true, true), playing);
        assertFalse(exo(0).getPlayWhenReady());
    }

    @Test
    public void timedMetadataReachesItsListeners() {
        ProviderJsBridge p0 = provider("uniform");
        load(p0, "p0", "mp4");
        List<Object> heard = new ArrayList<>();
        // The emsg listener and both relay listeners write into the same list, so the counts below
        // add up all three.
        emsg.listeners.add(heard::add);
        metadataRelay.addListener(MetaEventType.META, (VideoPlayerEvents.OnMetaListener) heard::add);
        metadataRelay.addListener(MetaEventType.METADATA_CUE_PARSED, (VideoPlayerEvents.OnMetadataCueParsedListener) heard::add);
        // One ID3 frame and one emsg message travel together in a single Metadata.
        TextInformationFrame frame = new TextInformationFrame("TXXX", "ad-break");
        EventMessage message = new EventMessage(new byte[]{1, 2});
        providers.get(0).player.getListeners().onMetadata(new Metadata(frame, message));
        idle();
        // Before play, the one Metadata gives two events.
        assertEquals(2, heard.size());
        p0.play();
        idle();
        providers.get(0).player.getListeners().onMetadata(new Metadata(frame, message));
        idle();
        // After play the same Metadata gives four more, six in all.
        assertEquals(6, heard.size());
        // Each event must carry only its own part: emsg events the message, meta events the ID3
        // frame and cue events a JSON form chosen by type.
        for (Object event : heard) {
            if (event instanceof EventMessageMetadataEvent) {
                assertEquals(Collections.singletonList(message), ((EventMessageMetadataEvent) event).getMetadata().getEventMessages());
            } else if (event instanceof MetaEvent) {
                assertEquals(Collections.singletonList(frame), ((MetaEvent) event).getMetadata().getId3Metadata());
            } else {
                MetadataCueParsedEvent cue = (MetadataCueParsedEvent) event;
                // An id3 cue lists each frame's id and value; any other cue type is checked
                // against the message list form.
                assertEquals(cue.getMetadataType().equals("id3") ? "{\"frames\":[{\"id\":\"TXXX\",\"value\":\"ad-break\"}]}"
                        : "{\"messages\":[\"AQI=\"]}", cue.getMetadata().toString());
            }
        }
    }
}
