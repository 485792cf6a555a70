/*
 * Drives a JWPlayer that a PlayerPage fixture builds inside the example Activity under
 * Robolectric. RecordingWebView shadows the WebView, so each script the player evaluates can be
 * read back through fixture.sent(), and page events can be injected with fixture.sends(handler,
 * event, json). Each test checks one direction of that bridge: API calls must come out as exact
 * JavaScript strings, and injected page events must reach listeners, getters, analytics, the link
 * handler or started intents. Most tests call fixture.plays() first, and the lists they assert
 * afterwards hold only the scripts their own later calls produced.
 */
package com.jwplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.example.ExampleActivity;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.analytics.AnalyticsEventListener;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The player as JWPlayerView starts it in an Activity (the README's example app, set up with a
 * two-item playlist and told to play); the test plays the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PlayerStartTest {
    /**
     * JSON for one playlist item, spliced into the playlistItem and related-play events below.
     */
    private static final String ITEM = PlayerPage.ITEM;
    /**
     * JUnit makes a new test instance per method, so each test gets its own fixture; the fields
     * below only alias its parts.
     */
    private final PlayerPage fixture = new PlayerPage();
    /**
     * Drives the Activity lifecycle in the lifecycle test, and supplies the Activity whose started
     * intents and picture-in-picture registration are checked.
     */
    private final ActivityController<ExampleActivity> host = fixture.host;
    private final JWPlayerView view = fixture.view;
    private final JWPlayer player = fixture.player;
    /**
     * The real view handed to the page's WebViewClient; page is its shadow, which records the
     * background color, the loaded data and the WebViewClient.
     */
    private final WebView webView = fixture.webView;
    private final RecordingWebView page = fixture.page;

    @Test
    public void theViewStartsOnePlayerAndItsSetupReachesThePageAfterTheLicense() {
        // Child order is drawing order, so the WebView sits at the bottom, a plain FrameLayout
        // above it, and the controls container on top.
        assertEquals(3, view.getChildCount());
        assertSame(webView, view.getChildAt(0));
        assertEquals(FrameLayout.class, view.getChildAt(1).getClass());
        assertSame(view.getControlsContainer(), view.getChildAt(2));
        assertSame(player, view.getPlayer());
        PlayerPage.idle();
        // 0 is a fully transparent color.
        assertEquals(0, page.getBackgroundColor());
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("jwplayer.js"));
        // The page is loaded with jwplayer.js, but the setup call is held back until the license
        // check passes.
        assertFalse(fixture.sent().toString().contains("playerInstance.setup("));

        // Once licensed, setup is the first script sent, and it carries both playlist items as
        // JSON in their original order.
        fixture.licensed();
        String setup = fixture.sent().get(0);
        assertTrue(setup, setup.startsWith("playerInstance.setup({\"playlist\":[{\"title\":\"Sintel\""));
        assertTrue(setup, setup.contains("\"title\":\"Tears of Steel\""));
        assertEquals("Tears of Steel", player.getConfig().getPlaylist().get(1).getTitle());
    }

    @Test
    public void commandsReachThePageAsItsScripts() {
        // Each call maps to exactly one script, in call order. pause and play pass true, and the
        // 12.5 seek and 1.5 rate keep their decimal form.
        fixture.plays();
        player.pause();
        player.play();
        player.stop();
        player.seek(12.5);
        player.next();
        player.playlistItem(1);
        player.setPlaybackRate(1.5);
        assertEquals(Arrays.asList("playerInstance.pause(true);", "playerInstance.play(true);", "playerInstance.stop();",
                "playerInstance.seek(12.5);", "playerInstance.next();", "playerInstance.playlistItem(1);",
                "playerInstance.setPlaybackRate(1.5);"), fixture.sent());
    }

    /** A listener of every kind: it notes the name of each call it gets. */
    private static EventListener listenerOfEveryKind(List<String> heard) {
        // Collects every nested interface of the three listener groups that extends EventListener,
        // so one proxy implements all of them and can be registered for any EventType.
        List<Class<?>> kinds = new ArrayList<>();
        for (Class<?> group : new Class<?>[]{VideoPlayerEvents.class, AdvertisingEvents.class, CastingEvents.class}) {
            for (Class<?> kind : group.getDeclaredClasses()) {
                if (EventListener.class.isAssignableFrom(kind)) {
                    kinds.add(kind);
                }
            }
        }
        // equals and hashCode go by identity, so any comparison the player makes between listeners
        // matches only this same proxy. Every other call records its method name; for void methods
        // the returned boolean is ignored.
        return (EventListener) Proxy.newProxyInstance(PlayerStartTest.class.getClassLoader(), kinds.toArray(new Class<?>[0]),
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : heard.add(method.getName()));
    }

    @Test
    public void listenersHearThePageEventsOfTheirKind() {
        List<String> heard = new ArrayList<>();
        EventListener listener = listenerOfEveryKind(heard);
        for (EventType type : EventType.values()) {
            // Each registration must report success.
            assertTrue(type.name(), player.addListener(type, listener));
        }
        fixture.plays();
        // plays() alone yields these four calls in this order.
        assertEquals(Arrays.asList("onPlaylist", "onPlaylistItem", "onPlay", "onTime"), heard);
        // handler, event, its JSON, the listener call it makes
        String[][] pageEvents = {
                {"GeneralEventHandler", "ready", "{}", "onReady"},
                {"GeneralEventHandler", "setupError", "{\"message\":\"m\",\"code\":1}", "onSetupError"},
                {"PlaybackEventHandler", "pause", "{\"oldstate\":\"playing\"}", "onPause"},
                {"PlaybackEventHandler", "buffer", "{\"oldstate\":\"paused\"}", "onBuffer"},
                {"PlaybackEventHandler", "idle", "{\"oldstate\":\"buffering\"}", "onIdle"},
                {"PlaybackEventHandler", "complete", "{}", "onComplete"},
                {"PlaybackEventHandler", "firstFrame", "{}", "onFirstFrame"},
                {"PlaybackEventHandler", "warning", "{\"message\":\"w\",\"code\":2}", "onWarning"},
                {"PlaybackEventHandler", "error", "{\"message\":\"e\",\"code\":3}", "onError"},
                {"PlaybackEventHandler", "playbackRateChanged", "{\"playbackRate\":2}", "onPlaybackRateChanged"},
                {"MetadataEventHandler", "meta", "{\"width\":640}", "onMeta"},
                {"MetadataEventHandler", "metadataCueParsed", "{\"metadataType\":\"id3\",\"metadata\":{}}", "onMetadataCueParsed"},
                {"SeekEventHandler", "seek", "{\"position\":3.5,\"offset\":9}", "onSeek"},
                {"SeekEventHandler", "seeked", "{\"position\":9}", "onSeeked"},
                {"BufferEventHandler", "bufferChange", "{\"bufferPercent\":40,\"position\":9,\"duration\":60}", "onBufferChange"},
                {"PlaylistEventHandler", "playlistComplete", "{}", "onPlaylistComplete"},
                {"QualityEventHandler", "levels", "{\"levels\":[{\"trackIndex\":0}],\"currentQuality\":0}", "onLevels"},
                {"QualityEventHandler", "levelsChanged", "{\"currentQuality\":0}", "onLevelsChanged"},
                {"QualityEventHandler", "visualQuality", "{\"level\":{\"trackIndex\":0},\"mode\":\"auto\",\"reason\":\"auto\"}", "onVisualQuality"},
                {"AudioEventHandler", "audioTracks", "{\"tracks\":[{\"name\":\"English\"}]}", "onAudioTracks"},
                {"AudioEventHandler", "audioTrackChanged", "{\"currentTrack\":0}", "onAudioTrackChanged"},
                {"CaptionsEventHandler", "captionsList", "{\"tracks\":[{\"file\":\"off\"}],\"track\":0}", "onCaptionsList"},
                {"CaptionsEventHandler", "captionsChanged", "{\"track\":0}", "onCaptionsChanged"},
                {"ControlsEventHandler", "controls", "{\"controls\":true}", "onControls"},
                {"ControlsEventHandler", "displayClick", "{}", "onDisplayClick"},
                {"ControlsEventHandler", "controlbarVisibility", "{\"visible\":true}", "onControlBarVisibility"},
                {"ResizeEventHandler", "fullscreen", "{\"fullscreen\":false}", "onFullscreen"},
                {"VolumeEventHandler", "mute", "{\"mute\":true}", "onMute"},
                {"VolumeEventHandler", "volume", "{\"volume\":50}", "onVolume"},
                {"ViewabilityEventHandler", "viewable", "{\"viewable\":1}", "onViewable"},
                {"CastEventHandler", "cast", "{\"active\":false,\"available\":false}", "onCast"},
                {"PipEventHandler", "open", "{}", "onPipOpen"},
                {"PipEventHandler", "close", "{}", "onPipClose"},
                {"SharingEventHandler", "open", "{}", "onSharingOpen"},
                {"SharingEventHandler", "click", "{\"method\":\"email\"}", "onSharingClick"},
                {"SharingEventHandler", "close", "{}", "onSharingClose"},
                {"RelatedEventHandler", "open", "{\"method\":\"api\",\"url\":\"u\",\"items\":[]}", "onRelatedOpen"},
                {"RelatedEventHandler", "play", "{\"item\":" + ITEM + ",\"position\":1,\"auto\":false}", "onRelatedPlay"},
                {"RelatedEventHandler", "close", "{\"method\":\"api\"}", "onRelatedClose"},
                {"AdvertisingEventHandler", "adBreakStart", "{\"client\":\"vast\",\"adPosition\":\"pre\",\"tag\":\"t\"}", "onAdBreakStart"},
        };
        // heard is cleared before each event so a stale call can't satisfy the check. contains
        // allows other calls alongside the expected one. The handler name is what separates events
        // that share a name, such as the three open events.
        for (String[] event : pageEvents) {
            heard.clear();
            fixture.sends(event[0], event[1], event[2]);
            assertTrue(event[1] + " " + heard, heard.contains(event[3]));
        }

        // Removal is per type and reports whether anything was removed. The second MUTE removal
        // returns false because that listener is already gone.
        assertTrue(player.removeListener(EventType.MUTE, listener));
        assertTrue(player.removeListeners(listener, EventType.PAUSE, EventType.PLAY));
        assertFalse(player.removeListener(EventType.MUTE, listener));
        heard.clear();
        fixture.sends("VolumeEventHandler", "mute", "{\"mute\":false}");
        fixture.sends("PlaybackEventHandler", "pause", "{\"oldstate\":\"playing\"}");
        fixture.sends("SeekEventHandler", "time", "{\"position\":4,\"duration\":60}");
        // Mute and pause are no longer heard, while time, which was never removed, still is.
        assertEquals(Arrays.asList("onTime"), heard);
        // With every registration dropped, the second time event adds nothing, and heard keeps
        // only the earlier onTime.
        player.removeAllListeners(listener);
        fixture.sends("SeekEventHandler", "time", "{\"position\":5,\"duration\":60}");
        assertEquals(Arrays.asList("onTime"), heard);
    }

    @Test
    public void gettersFollowThePageAndSettersReachIt() {
        fixture.plays();
        // Getters answer from the last events the page reported, not from new page queries. For
        // example, position 3.5 and duration 60 here are what getPosition and getDuration return.
        fixture.sends("BufferEventHandler", "bufferChange", "{\"bufferPercent\":40,\"position\":3.5,\"duration\":60}");
        fixture.sends("QualityEventHandler", "levels", "{\"levels\":[{\"trackIndex\":0,\"label\":\"720p\"},{\"trackIndex\":1,\"label\":\"1080p\"}],\"currentQuality\":1}");
        fixture.sends("QualityEventHandler", "visualQuality", "{\"level\":{\"trackIndex\":1,\"label\":\"1080p\"},\"mode\":\"auto\",\"reason\":\"initial\"}");
        fixture.sends("CaptionsEventHandler", "captionsList", "{\"tracks\":[{\"file\":\"off\"},{\"file\":\"en.vtt\",\"label\":\"English\"}],\"track\":1}");
        fixture.sends("AudioEventHandler", "audioTracks", "{\"tracks\":[{\"name\":\"English\",\"language\":\"en\"}]}");
        fixture.sends("VolumeEventHandler", "volume", "{\"volume\":40}");
        fixture.sends("VolumeEventHandler", "mute", "{\"mute\":true}");
        fixture.sends("ResizeEventHandler", "fullscreen", "{\"fullscreen\":true}");
        fixture.sends("PlaybackEventHandler", "playbackRateChanged", "{\"playbackRate\":1.5}");
        assertEquals(PlayerState.PLAYING, player.getState());
        assertEquals(3.5, player.getPosition(), 0);
        assertEquals(60, player.getDuration(), 0);
        assertEquals(40, player.getBuffer());
        assertEquals(2, player.getPlaylist().size());
        assertEquals(0, player.getPlaylistIndex());
        // The playlist that plays() reports has two items, the first titled A; index 0 is current.
        assertEquals("A", player.getPlaylistItem().getTitle());
        assertEquals("1080p", player.getQualityLevels().get(1).getLabel());
        assertEquals(1, player.getCurrentQuality());
        assertEquals("1080p", player.getVisualQuality().getQualityLevel().getLabel());
        assertEquals("English", player.getCaptionsList().get(1).getLabel());
        assertEquals(1, player.getCurrentCaptions());
        assertEquals("en", player.getAudioTracks().get(0).getLanguage());
        assertEquals(40, player.getVolume());
        assertTrue(player.getMute());
        assertTrue(player.getFullscreen());
        assertEquals(1.5, player.getPlaybackRate(), 0);

        player.setMute(false);
        // setMute() with no argument sends setMute(true).
        player.setMute();
        // The int volume is sent as 30.0.
        player.setVolume(30);
        player.setCurrentQuality(0);
        player.setCurrentAudioTrack(0);
        player.setCurrentCaptions(0);
        player.setCurrentCaptions(Locale.ENGLISH);
        player.setCurrentCaptions("en-US");
        // None of the three setCurrentCaptions calls adds a script, so the expected list ends with
        // the audio-track call.
        assertEquals(Arrays.asList("playerInstance.setMute(false);", "playerInstance.setMute(true);",
                "playerInstance.setVolume(30.0);", "playerInstance.setCurrentQuality(0);",
                "playerInstance.setCurrentAudioTrack(0);"), fixture.sent());
    }

    @Test
    public void adsRelatedAndLinksReachThePageOrTheHandler() {
        fixture.plays();
        player.playAd("https://ads.example/a.xml", "b");
        player.pauseAd(true);
        player.pauseAd(false);
        player.skipAd();
        player.openRelatedOverlay();
        player.closeRelatedOverlay();
        // The tag list is sent as a JSON array, with each slash escaped as \/. The related-overlay
        // scripts only act if the page has the related plugin.
        assertEquals(Arrays.asList("playerInstance.playAd([\"https:\\/\\/ads.example\\/a.xml\",\"b\"]);",
                "playerInstance.pauseAd(true);", "playerInstance.pauseAd(false);", "playerInstance.skipAd();",
                "var relatedPlugin = playerInstance.getPlugin('related');if (relatedPlugin) relatedPlugin.open();",
                "var relatedPlugin = playerInstance.getPlugin('related');if (relatedPlugin) relatedPlugin.close();"), fixture.sent());
        List<String> opened = new ArrayList<>();
        player.setExternalLinkHandler(opened::add);
        // A navigation the page's WebViewClient intercepts goes to the handler instead.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/more");
        assertEquals(Arrays.asList("https://example.com/more"), opened);
        fixture.sends("AdvertisingEventHandler", "adImpression", "{\"client\":\"vast\",\"tag\":\"t\",\"clickThroughUrl\":\"https://ads.example/landing\"}");
        // Outside an ad break, the clickthrough sends nothing, even though the impression carried
        // a landing URL.
        player.openAdClickthrough();
        assertEquals(Arrays.asList(), fixture.sent());
        // During a break the click reaches the page and opens the link; playback pauses.
        fixture.sends("AdvertisingEventHandler", "adBreakStart", "{\"client\":\"vast\"}");
        player.openAdClickthrough();
        assertEquals(Arrays.asList("playerInstance.get('instream').trigger('instreamClick');", "playerInstance.pause(true);"),
                fixture.sent());
        // The landing URL remembered from the earlier adImpression is opened as an ACTION_VIEW
        // intent from the host Activity.
        Intent link = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "https://ads.example/landing"), Arrays.asList(link.getAction(), link.getDataString()));
    }

    @Test
    public void controlsFullscreenAndPictureInPicture() {
        fixture.plays();
        player.setControls(false);
        assertFalse(player.getControls());
        player.setForceControlsVisibility(true);
        // The view model for a UI group is cached: repeated lookups return the same non-null
        // instance.
        assertSame(player.getViewModelForUiGroup(UiGroup.CONTROLBAR), player.getViewModelForUiGroup(UiGroup.CONTROLBAR));
        assertTrue(player.getViewModelForUiGroup(UiGroup.CONTROLBAR) != null);
        List<Boolean> fullscreen = new ArrayList<>();
        // Records each enter or exit request so the test can see which callback fullscreen
        // triggers.
        player.setFullscreenHandler(new FullscreenHandler() {
            public void onFullscreenRequested() { fullscreen.add(true); }
            public void onFullscreenExitRequested() { fullscreen.add(false); }
            public void onAllowRotationChanged(boolean allowRotation) { }
            public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) { }
            public void setUseFullscreenLayoutFlags(boolean flags) { }
        });
        // One fullscreen request produces one onFullscreenRequested call and one
        // setFullscreen(true) script.
        player.setFullscreen(true, false);
        PlayerPage.idle();
        assertEquals(Arrays.asList(true), fullscreen);
        // With a null second argument, registration still returns true, but the player is not in
        // picture-in-picture mode afterwards.
        assertTrue(player.registerActivityForPip(host.get(), null));
        PlayerPage.idle();
        assertFalse(player.isInPictureInPictureMode());
        assertEquals(Arrays.asList("playerInstance.setFullscreen(true);"), fixture.sent());
    }

    @Test
    public void metadataItemCallbackAnalyticsAndVersion() {
        fixture.plays();
        List<String> heard = new ArrayList<>();
        player.addListener(EventType.EXTERNAL_METADATA, listenerOfEveryKind(heard));
        player.setExternalMetadata(Arrays.asList(new ExternalMetadata(7, 4, 6)));
        assertEquals(7, player.getExternalMetadata().get(0).getId());
        // 4.5 s lies between the entry's other two values, 4 and 6, and this time event makes the
        // listener hear onExternalMetadata once.
        fixture.sends("SeekEventHandler", "time", "{\"position\":4.5,\"duration\":60}");
        assertEquals(Arrays.asList("onExternalMetadata"), heard);

        player.setPlaylistItemCallbackListener((item, index) -> item);
        player.removePlaylistItemCallbackListener();
        List<String> scripts = fixture.sent();
        // Installing the callback sends a JavaScript function to the page, and removing it sends
        // removePlaylistItemCallback.
        assertTrue(scripts.get(0), scripts.get(0).startsWith("playerInstance.setPlaylistItemCallback(function(item, index) {"));
        assertEquals("playerInstance.removePlaylistItemCallback();", scripts.get(1));
        player.setAnalyticsListener(new AnalyticsListener() { });
        assertEquals("4.6.1+0", player.getVersionCode());
    }

    @Test
    public void lifecycleReachesTheCoreAndAnalytics() {
        fixture.plays();
        // The cast reaches the implementation's analytics listeners; the first one is taken as the
        // one the player registered.
        AnalyticsEventListener analytics = ((JWPlayerImpl) player).analyticsListeners.iterator().next();
        host.pause();
        fixture.sends("PlaylistEventHandler", "playlistItem", "{\"index\":1,\"item\":" + ITEM + "}");
        host.resume();
        fixture.sends("PlaylistEventHandler", "playlistItem", "{\"index\":1,\"item\":" + ITEM + "}");
        // Both injected events carry index 1, yet the one sent while paused is recorded as
        // playlistItem 0 and only the one after resume as playlistItem 1.
        assertEquals(Arrays.asList("playlistItem 0", "playlistItem 1"), analytics.eventSink.events);
        // Pausing the Activity pauses playback and tells the casting plugin it is backgrounded;
        // resuming plays again and clears that flag.
        assertEquals(Arrays.asList("playerInstance.pause(true);", "playerInstance.plugins.casting.onBackgrounded(true);",
                "playerInstance.play(true);", "playerInstance.plugins.casting.onBackgrounded(false);"), fixture.sent());
        host.pause().stop().destroy();
        // After destroy, the controlbar view model is gone.
        assertEquals(null, player.getViewModelForUiGroup(UiGroup.CONTROLBAR));
    }
}
