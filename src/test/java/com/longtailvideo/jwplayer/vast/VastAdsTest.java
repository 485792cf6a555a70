/*
 * Tests the native side of VAST ad playback against ad events that the test feeds to a
 * JsEventHandler as the web page would; AdEventFactory parses each and adRelay dispatches it on
 * the main looper. One test drives the ad overlay's message and skip countdown through a two-ad
 * pod; another runs a whole player through PlayerPage and checks the overlay's fullscreen button.
 * The rest cover the viewability callback, click-throughs, and OMID verification sessions with
 * their not-executed trackers. Scripts meant for the page are caught in the scripts list, and idle
 * drains the main looper after each event so relayed callbacks have run before any assertion.
 */
package com.longtailvideo.jwplayer.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.jwplayer.bridge.AdClickHandler;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.bridge.PlayerHandle;
import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.configuration.ads.OmidConfig;
import com.jwplayer.pub.api.configuration.ads.VmapAdvertisingConfig;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.setup.ListenerRegistry;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlayerLayerTest;
import com.longtailvideo.jwplayer.core.adevents.AdEventFactory;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;
import com.longtailvideo.jwplayer.testing.TestLifecycle;
import com.longtailvideo.jwplayer.utils.ResourceReader;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleEventDispatcher;
import com.longtailvideo.jwplayer.vast.ui.VastView;
import com.longtailvideo.jwplayer.vast.verification.AdPositionMapper;
import com.longtailvideo.jwplayer.vast.verification.AdSessionOptions;
import com.longtailvideo.jwplayer.vast.verification.OmidTracker;
import com.longtailvideo.jwplayer.vast.verification.PendingActionQueue;
import com.longtailvideo.jwplayer.vast.verification.VastErrorTracker;
import com.longtailvideo.jwplayer.viewability.ViewableAdTracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The web player plays VAST ads; the tests play the page's part by firing its ad events on the
 * ad JS handler, as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class VastAdsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * All relays and the JS handler post here; Robolectric holds the posts until idle runs them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebView webView = new WebView(context);
    private final List<String> scripts = new ArrayList<>();
    /**
     * Stands in for the page: it records each script instead of running it and ignores the thread
     * and async flags.
     */
    private final PlayerBridge page = (script, onUiThread, async) -> scripts.add(script);
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    private final GeneralEventRelay generalRelay = new GeneralEventRelay(handler);
    /**
     * Routes the page's ad events into adRelay only; the main handler is passed for both handler
     * arguments.
     */
    @SuppressWarnings("unchecked")
    private final JsEventHandler<AdEventType> pageAdEvents = new JsEventHandler<>(handler, handler, webView,
            "AdEvents", AdEventType.class, new AdEventFactory(), new EventObservable[]{adRelay});

    /**
     * Fires one page event, then drains the looper so every adRelay listener has run before the
     * caller checks anything.
     */
    private void pageFires(String event, String json) {
        pageAdEvents.onEvent(event, json);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A VMAP config carrying only the tag URL and the given OMID settings; the other
     * customizations are null.
     */
    private static PlayerConfig vastConfig(OmidConfig omid) {
        return new PlayerConfig.Builder()
                .advertisingConfig(new VmapAdvertisingConfig("https://ads.example/vmap.xml", null, null, null, null, omid))
                .build();
    }

    @Test
    public void vastViewShowsTheBreakItsPodAndSkipUntilTheBreakEnds() {
        // The format strings behind the texts checked below: " (%d s)" for the time left, "Skip in
        // %d" for the countdown and "Skip ad" once skipping is allowed.
        PlayerConfig config = new PlayerConfig.Builder().advertisingConfig(new VmapAdvertisingConfig(
                "https://ads.example/vmap.xml", " (%d s)", null, "Skip in %d", "Skip ad", null)).build();
        // Every call on this proxy returns the config, whatever the method.
        JWPlayer player = (JWPlayer) Proxy.newProxyInstance(JWPlayer.class.getClassLoader(),
                new Class<?>[]{JWPlayer.class}, (proxy, method, args) -> config);
        ControlsContainerView controls = new ControlsContainerView(context);
        VastAdController vast = new VastAdController((AdvertisingWithVastCustomizations) config.getAdvertisingConfig(),
                new JWPlayerView(context), controls, null, adRelay, new ResizeEventRelay(handler),
                new ControlsEventRelay(handler), player, null, new PlayerHandle(page), null);
        VastView view = vast.vastView;
        assertEquals(View.GONE, view.getVisibility());

        pageFires("adBreakStart", "{\"client\":\"vast\",\"adposition\":\"pre\"}");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals("Loading ad", view.messageTextView.getText().toString());

        pageFires("adImpression", "{\"client\":\"vast\",\"tag\":\"t\",\"podcount\":2,\"sequence\":1}");
        pageFires("adMeta", "{\"adBreakId\":\"b\",\"adPlayId\":\"p\",\"viewable\":1,\"type\":\"ad\",\"skipoffset\":5}");
        pageFires("adTime", "{\"client\":\"vast\",\"tag\":\"t\",\"position\":1,\"duration\":10}");
        // Worked numbers: "Ad 1 of 2" comes from sequence 1 and podcount 2; 9 s is duration 10
        // minus position 1; skipoffset 5 minus position 1 gives "Skip in 4", with the button
        // disabled while the countdown runs.
        assertEquals("Ad 1 of 2 (9 s)", view.messageTextView.getText().toString());
        assertEquals("Skip in 4", view.skipButton.getText().toString());
        assertFalse(view.skipButton.isEnabled());
        // At position 5 the skip offset is reached, so the label becomes "Skip ad" and the button
        // is enabled.
        pageFires("adTime", "{\"client\":\"vast\",\"tag\":\"t\",\"position\":5,\"duration\":10}");
        assertEquals("Skip ad", view.skipButton.getText().toString());
        // The click only asks the page to skip; the overlay changes only with the page's next
        // events.
        assertTrue(view.skipButton.performClick());
        assertEquals(Collections.singletonList("playerInstance.skipAd();"), scripts);

        // The page skips to the pod's second ad, which completes and ends the break.
        pageFires("adImpression", "{\"client\":\"vast\",\"tag\":\"t\",\"podcount\":2,\"sequence\":2}");
        pageFires("adTime", "{\"client\":\"vast\",\"tag\":\"t\",\"position\":3,\"duration\":10}");
        // 7 s is duration 10 minus position 3.
        assertEquals("Ad 2 of 2 (7 s)", view.messageTextView.getText().toString());
        pageFires("adComplete", "{\"client\":\"vast\",\"tag\":\"t\"}");
        // The break end hides the overlay and brings the controls back.
        pageFires("adBreakEnd", "{\"client\":\"vast\",\"adposition\":\"pre\"}");
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void theOverlaysFullscreenButtonTellsThePageWhoseEventItFollows() {
        // A full player in an activity whose WebView records scripts, which needs the
        // RecordingWebView shadow named in @Config.
        PlayerPage fixture = new PlayerPage();
        List<Boolean> heard = new ArrayList<>();
        fixture.player.addListener(EventType.FULLSCREEN, (VideoPlayerEvents.OnFullscreenListener) e -> heard.add(e.getFullscreen()));
        // A two-item playlist with a VMAP schedule, so the setup config carries VAST advertising.
        fixture.player.setup(new PlayerConfig.Builder().playlist(Arrays.asList(
                        new PlaylistItem.Builder().file("https://example.com/a.mp4").build(),
                        new PlaylistItem.Builder().file("https://example.com/b.mp4").build()))
                .advertisingConfig(new VmapAdvertisingConfig("https://ads.example/vmap.xml", null, null, null, null, null)).build());
        fixture.licensed();
        // The events of a first preroll ad playing at 1 s of 10, sent on the advertising handler
        // as the page would.
        for (String[] event : new String[][]{{"adBreakStart", "{\"client\":\"vast\",\"adposition\":\"pre\"}"},
                {"adImpression", "{\"client\":\"vast\",\"tag\":\"t\",\"podcount\":2,\"sequence\":1}"},
                {"adMeta", "{\"adBreakId\":\"b\",\"adPlayId\":\"p\",\"type\":\"ad\"}"},
                {"adPlay", "{\"tag\":\"t\",\"creativetype\":\"video\",\"newstate\":\"playing\",\"oldstate\":\"buffering\"}"},
                {"adTime", "{\"client\":\"vast\",\"tag\":\"t\",\"position\":1,\"duration\":10}"}}) {
            fixture.sends("AdvertisingEventHandler", event[0], event[1]);
        }
        // Drops the scripts that setup and the ad events caused, so the clicks' scripts are
        // checked alone.
        fixture.sent();
        VastView view = null;
        // Looks for the VastView among the player view's children; if there are several, the last
        // one found is used.
        for (int i = 0; i < fixture.view.getChildCount(); i++) {
            if (fixture.view.getChildAt(i) instanceof VastView) {
                view = (VastView) fixture.view.getChildAt(i);
            }
        }
        // The click sends setFullscreen to the page instead of changing state itself; the player's
        // fullscreen flag and the button's selected state follow the page's fullscreen event.
        assertTrue(view.fullscreenButton.performClick());
        assertEquals(Collections.singletonList("playerInstance.setFullscreen(true);"), fixture.sent());
        fixture.sends("ResizeEventHandler", "fullscreen", "{\"fullscreen\":true}");
        assertTrue(fixture.player.getFullscreen());
        assertTrue(view.fullscreenButton.isSelected());
        assertTrue(view.fullscreenButton.performClick());
        assertEquals(Collections.singletonList("playerInstance.setFullscreen(false);"), fixture.sent());
        fixture.sends("ResizeEventHandler", "fullscreen", "{\"fullscreen\":false}");
        assertFalse(view.fullscreenButton.isSelected());
        // The player's fullscreen listener hears each state the page reported, in order.
        assertEquals(Arrays.asList(true, false), heard);
    }

    @Test
    public void theViewableCallbackNeedsAnAdPlaying() {
        ViewabilityEventRelay viewability = new ViewabilityEventRelay(handler);
        List<String> viewed = new ArrayList<>();
        // The callback should fire only when the ad counts as viewed while it is playing.
        new ViewableAdTracker(adRelay, viewability, () -> viewed.add("viewed"));
        pageFires("adPlay", "{\"tag\":\"t\",\"creativetype\":\"video\",\"newstate\":\"playing\",\"oldstate\":\"buffering\"}");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        pageFires("adComplete", "{\"client\":\"vast\",\"tag\":\"t\"}");
        // Viewability turns off and then on only after adComplete, so no ad is playing during the
        // second two-second wait.
        viewability.dispatch(PlayerEvent.VIEWABLE, new ViewableEvent(null, false));
        viewability.dispatch(PlayerEvent.VIEWABLE, new ViewableEvent(null, true));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("viewed"), viewed);
    }

    @Test
    public void adClickOpensTheClickThroughAndPausesTheAd() {
        // A player model wired to the playlist and general relays; its playback state is set by
        // hand below.
        PlayerLayer model = PlayerLayerTest.model(handler, playlistRelay, generalRelay, null);
        AdClickHandler clicks = new AdClickHandler(context, new CastPlaybackController(page, model, null, null),
                new PlayerHandle(page), adRelay, playlistRelay, generalRelay, model);
        pageFires("adImpression", "{\"client\":\"vast\",\"tag\":\"t\",\"clickThroughUrl\":\"//ads.example/landing\"}");
        // Outside an ad break the click-through sends nothing to the page.
        clicks.openClickThrough();
        assertTrue(scripts.isEmpty());

        pageFires("adBreakStart", "{\"client\":\"vast\",\"adposition\":\"pre\"}");
        // Set to playing so the click has something to pause.
        model.playerState = PlayerState.PLAYING;
        clicks.openClickThrough();
        assertEquals(Arrays.asList("playerInstance.get('instream').trigger('instreamClick');",
                "playerInstance.pause(true);"), scripts);
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The protocol-relative "//ads.example/landing" from the impression is opened with https.
        assertEquals("https://ads.example/landing", browser.getDataString());
        // NEW_TASK is needed because the browser activity is started from the application context
        // rather than from an Activity.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        pageFires("adBreakEnd", "{\"client\":\"vast\",\"adposition\":\"pre\"}");
        // Once the break has ended, the stored click-through is no longer opened.
        clicks.openClickThrough();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void verificationSessionsReportTheAdsEventsOrTheirTrackersWhy() throws Exception {
        // Cleared so that only events this test publishes are counted.
        List<String> published = com.a.a.a.a.c.d.a().published;
        published.clear();
        BlockingQueue<String> trackerHits = new LinkedBlockingQueue<>();
        // A local HTTP server on a free port stands in for the vendors' not-executed trackers; it
        // queues each hit's path and query, and the polls wait up to 5 s because hits arrive on
        // the server's own thread.
        HttpServer trackers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        trackers.createContext("/", exchange -> {
            trackerHits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        trackers.start();
        // The assertions expect the [REASON] macro to be replaced by a numeric reason code before
        // the tracker is hit.
        String tracker = "http://127.0.0.1:" + trackers.getAddress().getPort() + "/nx?reason=[REASON]";
        VolumeEventRelay volumeRelay = new VolumeEventRelay(handler);
        ResizeEventRelay resizeRelay = new ResizeEventRelay(handler);
        // The hand-driven lifecycle feeds one LifecycleEventDispatcher, which both the error
        // tracker and OmidTracker take.
        TestLifecycle lifecycle = new TestLifecycle();
        LifecycleEventDispatcher lifecycleEvents = new LifecycleEventDispatcher(lifecycle);
        // Not kept: the test sees it only through the events it publishes and the tracker hits it
        // makes.
        new OmidTracker(new View(context), "4.6.1", context, adRelay, volumeRelay, resizeRelay, generalRelay,
                new VastErrorTracker(context, new ListenerRegistry(), lifecycleEvents), lifecycleEvents,
                new AdSessionOptions(), new AdPositionMapper(), new ResourceReader(), new PendingActionQueue());
        // The setup event turns OMID on with "allowed" as the only listed vendor.
        generalRelay.dispatch(SetupEventType.SETUP, new LifecycleEvent(null,
                vastConfig(new OmidConfig(true, Collections.singletonList("allowed"), "ref"))));
        idle();

        String allowed = "{\"vendor\":\"allowed\",\"javaScriptResource\":\"https://v.example/a.js\",\"verificationParameters\":\"p\"}";
        // Three verifications: the allowed vendor with a loadable script, a vendor not on the
        // list, and the allowed vendor with a script URL that cannot load; only the last two carry
        // the tracker.
        String vendors = "[" + allowed + ","
                + "{\"vendor\":\"other\",\"javaScriptResource\":\"https://v.example/b.js\",\"verificationNotExecuted\":[\"" + tracker + "\"]},"
                + "{\"vendor\":\"allowed\",\"javaScriptResource\":\"no url\",\"verificationNotExecuted\":[\"" + tracker + "\"]}]";
        // Only the first vendor's script goes into the session; skipoffset 5 and the pre position
        // show up in the loaded event.
        pageFires("adImpression", "{\"client\":\"vast\",\"tag\":\"t\",\"adposition\":\"pre\",\"skipoffset\":5,\"adVerifications\":" + vendors + "}");
        // Walked last to first: a script that cannot load (3), a vendor not allowed (1).
        assertEquals("/nx?reason=3", trackerHits.poll(5, TimeUnit.SECONDS));
        assertEquals("/nx?reason=1", trackerHits.poll(5, TimeUnit.SECONDS));
        // On a 20 s ad, 0.5 gives start, and 5, 10 and 15 cross the quarter marks.
        for (double position : new double[]{0.5, 5, 10, 15}) {
            pageFires("adTime", "{\"client\":\"vast\",\"tag\":\"t\",\"position\":" + position + ",\"duration\":20}");
        }
        pageFires("adPause", "{\"tag\":\"t\",\"creativetype\":\"video\",\"newstate\":\"paused\",\"oldstate\":\"playing\"}");
        pageFires("adPlay", "{\"tag\":\"t\",\"creativetype\":\"video\",\"newstate\":\"playing\",\"oldstate\":\"paused\"}");
        // Volume 40 is published as mediaPlayerVolume 0.4.
        volumeRelay.dispatch(VolumeEventType.VOLUME, new VolumeEvent(null, 40));
        // Going fullscreen is published as playerStateChange with FULLSCREEN.
        resizeRelay.dispatch(FullscreenEventType.FULLSCREEN, new FullscreenEvent(null, true));
        idle();
        // Complete ends the first session with finishSession.
        pageFires("adComplete", "{\"client\":\"vast\",\"tag\":\"t\"}");
        // A click before the next ad's session is loaded is sent once it is.
        pageFires("adClick", "{\"client\":\"vast\",\"tag\":\"t2\",\"creativetype\":\"video\"}");
        pageFires("adImpression", "{\"client\":\"vast\",\"tag\":\"t2\",\"adposition\":\"mid\",\"adVerifications\":[" + allowed + "]}");
        // Skipped ends the second session as well.
        pageFires("adSkipped", "{\"client\":\"vast\",\"tag\":\"t2\",\"creativetype\":\"video\"}");

        List<String> methods = new ArrayList<>();
        for (String event : published) {
            // Only the first word of each published entry, its method name, is compared, in order.
            methods.add(event.split(" ")[0]);
        }
        assertEquals(Arrays.asList("startSession", "publishLoadedEvent", "publishImpressionEvent", "start",
                "firstQuartile", "midpoint", "thirdQuartile", "pause", "resume", "volumeChange",
                "playerStateChange", "complete", "finishSession", "startSession", "publishLoadedEvent",
                "adUserInteraction", "skipped", "finishSession"), methods);
        // The session lists only the allowed, loadable script; the slashes in its URL are
        // JSON-escaped.
        assertEquals("startSession {\"verificationScripts\":[\"https:\\/\\/v.example\\/a.js\"]}", published.get(0));
        assertTrue(published.get(1).contains("\"skipOffset\":5") && published.get(1).contains("PREROLL"));
        assertTrue(published.get(9).contains("\"mediaPlayerVolume\":0.4"));
        assertTrue(published.get(10).contains("FULLSCREEN"));

        // OMID turned off in the config: every vendor's trackers say why they did not run.
        generalRelay.dispatch(SetupEventType.SETUP, new LifecycleEvent(null, vastConfig(new OmidConfig(false, null, null))));
        idle();
        pageFires("adImpression", "{\"client\":\"vast\",\"tag\":\"t3\",\"adVerifications\":" + vendors + "}");
        // Reason 1 for both trackers, including the allowed vendor's unloadable script, which gave
        // 3 while OMID was on.
        assertEquals("/nx?reason=1", trackerHits.poll(5, TimeUnit.SECONDS));
        assertEquals("/nx?reason=1", trackerHits.poll(5, TimeUnit.SECONDS));
        // Stops at once without waiting for open exchanges.
        trackers.stop(0);
    }
}
