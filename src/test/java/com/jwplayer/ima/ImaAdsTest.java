/*
 * Exercises the native ad code behind the page's IMA and DAI plugins under Robolectric. setUp
 * registers the IMA bridge on the WebView with a recording page, a recording PlayerApi, real
 * relays and real ad players. Each test calls a bridge as the page would, answers the entitlement
 * check through a default ResponseCache, hands the controller AdsManager or StreamManager proxies
 * whose listeners it keeps, and raises ad events through them. Results are read from the scripts
 * sent to the page, split by TRIGGER into event name and JSON payload, from the core list of
 * player calls, and from the ad players.
 */
package com.jwplayer.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.jwplayer.api.serialization.playlist.AdBreakSerializer;
import com.jwplayer.api.serialization.playlist.ImaDaiSettingsSerializer;
import com.jwplayer.api.serialization.playlist.ImaSettingsSerializer;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.ima.dai.DaiControllerFactory;
import com.jwplayer.ima.dai.DaiPluginBridge;
import com.jwplayer.ima.dai.DaiStreamController;
import com.jwplayer.ima.dai.ImaDaiStreamPlayer;
import com.jwplayer.ima.loader.AdDisplayProvider;
import com.jwplayer.ima.loader.AdsLoaderProvider;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.player.config.AdConfig;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.bridge.PlayerAdEventTrigger;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlayerLayerTest;
import com.longtailvideo.jwplayer.core.adevents.AdEventFactory;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.listeners.ProviderListener;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.surface.DummyVideoSurface;
import com.longtailvideo.jwplayer.testing.TestLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.URI;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * The page's IMA plugin on ImaNativeBridge; the ad service's part by the IMA stand-in and fakes of
 * its interfaces. The entitlement service answers from a response cache, so nothing leaves the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ImaAdsTest {
    /**
     * Group 1 is the event name and group 2 the JSON payload; the greedy payload runs up to the
     * script's final ");".
     */
    private static final Pattern TRIGGER = Pattern.compile("playerInstance\\.trigger\\('(\\w+)', (.*)\\);");
    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebView webView = new WebView(context);
    /**
     * Passed to the bridge and the ad players; fire() lets a test move the host's lifecycle by
     * hand.
     */
    private final TestLifecycle lifecycle = new TestLifecycle();
    private final List<String> scripts = new ArrayList<>();
    private final PlayerBridge page = (script, onUiThread, async) -> scripts.add(script);
    /**
     * The calls the ad code makes on the player core, as short strings such as "cues 2" or "ad
     * playing".
     */
    private final List<String> core = new ArrayList<>();
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    private final ViewabilityEventRelay viewabilityRelay = new ViewabilityEventRelay(handler);
    private final PlayerLayer playerLayer = PlayerLayerTest.model(handler, new PlaylistEventRelay(handler),
            new GeneralEventRelay(handler), new PlayerConfig.Builder().build());
    /**
     * The ad players the tests inspect: after playAd, getCurrentUrl and getCurrentPlayer report
     * the ad being played.
     */
    private final PlayerManager adPlayers = new PlayerManager(context, lifecycle,
            new DummyVideoSurface(context, new JWPlayerView(context), handler, playerLayer));
    private ImaNativeBridge bridge;

    /**
     * Only cue markers and the ad-playing notice are recorded; refresh does nothing.
     */
    private final PlayerApi playerCore = new PlayerApi() {
        @Override
        public void setCueMarkers(List<CueMarker> cueMarkers) {
            // Records only the count, so a test checks how many cue points became markers.
            core.add("cues " + cueMarkers.size());
        }

        @Override
        public void notifyAdPlaying() {
            core.add("ad playing");
        }

        @Override
        public void refresh() {
        }
    };

    @Before
    public void setUp() {
        // The loader is held in a static field, so without clearing it a previous test's loader
        // would carry over into this one.
        SdkLoader.instance = null;
        // Any AsyncTask work now runs inline on the thread that starts it, finishing before that
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FrameLayout adContainer = new FrameLayout(context);
        // The new instance is not kept here; it is fetched from the WebView as ImaNativePlugin
        // once the looper has idled.
        new ImaNativeBridge(context, lifecycle, webView, handler, page, adContainer,
                new PlayerContentProgressProvider(new MediaProviderTracker(new ArrayList<>(), handler, webView)),
                new WebViewLayerFixer(adContainer, 0), adPlayers, playerCore, playerLayer,
                viewabilityRelay, adRelay, new ImaSettingsSerializer(), new AdBreakSerializer(),
                new AdsLoaderProvider(), new AdDisplayProvider(), ImaSdkFactory.getInstance(),
                new AdPlayerRegistry(), new PlayerAdEventTrigger(page));
        idle();
        bridge = (ImaNativeBridge) shadowOf(webView).getJavascriptInterface("ImaNativePlugin");
        // The settings JSON carries the language that the first test expects back from adSettings.
        bridge.init("{\"language\":\"fr\"}", "token");
        idle();
    }

    @After
    public void tearDown() {
        // The default ResponseCache is JVM-wide, so it is cleared after each test in case that
        // test set it.
        ResponseCache.setDefault(null);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entitlement service's answer for any URL. */
    private static void entitlementAnswers(String body) {
        // Every URI and method gets the same answer, so any request made during the test reads
        // this body.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // A SecureCacheResponse, the kind an HTTPS connection takes from the cache; its
                // certificate and principal getters return null.
                return new SecureCacheResponse() {
                    @Override
                    public Map<String, List<String>> getHeaders() {
                        Map<String, List<String>> map = new HashMap<>();
                        // The null key holds the status line, which HttpURLConnection reads from
                        // cached headers.
                        map.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
                        return map;
                    }

                    @Override
                    public InputStream getBody() {
                        // A fresh stream on each call, so repeated requests each read the whole
                        // body.
                        return new ByteArrayInputStream(body.getBytes());
                    }

                    @Override
                    public String getCipherSuite() {
                        return "TLS_AES_128_GCM_SHA256";
                    }

                    @Override
                    public List<Certificate> getLocalCertificateChain() {
                        return null;
                    }

                    @Override
                    public List<Certificate> getServerCertificateChain() {
                        return null;
                    }

                    @Override
                    public Principal getPeerPrincipal() {
                        return null;
                    }

                    @Override
                    public Principal getLocalPrincipal() {
                        return null;
                    }
                };
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null stores nothing, so the cache's answers never change.
                return null;
            }
        });
    }

    /** A fake of an ad service interface: each method answers the value given for its name. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Object... namesAndValues) {
        Map<String, Object> answers = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            answers.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answers.get(method.getName()));
    }

    private ImaAdsController controller() throws Exception {
        // Read by reflection from the private adsController field, so renaming that field breaks
        // every test that uses this.
        Field field = ImaNativeBridge.class.getDeclaredField("adsController");
        field.setAccessible(true);
        return (ImaAdsController) field.get(bridge);
    }

    /** The page's scripts since the last call, as "event json" for each ad event triggered. */
    private List<String> sent() {
        // Copies and then clears, so each call returns only the scripts sent since the previous
        // call.
        List<String> sent = new ArrayList<>(scripts);
        scripts.clear();
        return sent;
    }

    private static JSONObject payload(String script) throws Exception {
        // Keeps only the payload of a trigger script; any other script is left whole and fails to
        // parse as JSON.
        return new JSONObject(script.replaceAll(TRIGGER.pattern(), "$2"));
    }

    private static String name(String script) {
        Matcher matcher = TRIGGER.matcher(script);
        // Non-trigger scripts such as blockContent come back whole, so they can sit in the same
        // list of names.
        return matcher.matches() ? matcher.group(1) : script;
    }

    @Test
    public void pageAdIsPlayedByTheAdPlayerAndReportedToPageAndApp() throws Exception {
        entitlementAnswers("{\"canPlayAds\":true}");
        // One pre-roll break with one tag; the entitlement answer above lets the request go ahead.
        bridge.requestAds("[{\"offset\":\"pre\",\"tag\":\"https://ads.example/vast\"}]", true);
        idle();
        ImaAdsController controller = controller();
        assertEquals("fr", bridge.adSettings.getLanguage());

        // The ad service answers with a manager that holds one ad.
        List<AdEvent.AdEventListener> managerListeners = new ArrayList<>();
        List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        List<String> managerCalls = new ArrayList<>();
        // Keeps each ad event and error listener the controller adds and records every method
        // called on it. getAdCuePoints answers an empty list and every other call answers null.
        AdsManager manager = (AdsManager) Proxy.newProxyInstance(AdsManager.class.getClassLoader(),
                new Class<?>[]{AdsManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addAdEventListener")) {
                        managerListeners.add((AdEvent.AdEventListener) args[0]);
                    } else if (method.getName().equals("addAdErrorListener")) {
                        errorListeners.add((AdErrorEvent.AdErrorListener) args[0]);
                    }
                    managerCalls.add(method.getName());
                    return method.getName().equals("getAdCuePoints") ? Collections.emptyList() : null;
                });
        controller.onAdsManagerLoaded(fake(AdsManagerLoadedEvent.class, "getAdsManager", manager));
        AdPodInfo pod = fake(AdPodInfo.class, "getAdPosition", 1, "getTotalAds", 1, "getTimeOffset", 0.0);
        Ad ad = fake(Ad.class, "getAdPodInfo", pod, "getContentType", "video/mp4", "isLinear", true,
                "getTitle", "Spot", "getAdId", "a1");
        // Delivers one event with the given type and ad to every listener kept from the manager;
        // break-level events pass a null ad.
        BiConsumer<AdEvent.AdEventType, Ad> raise = (type, eventAd) -> {
            for (AdEvent.AdEventListener listener : managerListeners) {
                listener.onAdEvent(fake(AdEvent.class, "getType", type, "getAd", eventAd));
            }
        };

        // After LOADED the controller calls start on the manager, checked below, and the page
        // hears adRequest; the pause request then blocks content.
        raise.accept(AdEvent.AdEventType.LOADED, null);
        raise.accept(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, null);
        List<String> loaded = sent();
        assertEquals("adRequest", name(loaded.get(0)));
        JSONObject request = payload(loaded.get(0));
        assertEquals("https://ads.example/vast", request.getString("tag"));
        // The adposition comes from the break's "pre" offset, and the tag is the one requested.
        assertEquals("pre", request.getString("adposition"));
        assertEquals("playerInstance.plugins.imaPluginSdk.blockContent();", loaded.get(1));
        assertTrue(managerCalls.contains("start"));

        // The SDK has its video ad player play the ad's media: its own ExoPlayer, ready at once.
        AdMediaInfo media = fake(AdMediaInfo.class, "getUrl", "https://ads.example/spot.mp4");
        ImaVideoAdPlayer adPlayer = controller.playbackController;
        // Loading and then playing the ad switches the ad players to the ad's URL and makes the
        // core hear "ad playing" exactly once.
        adPlayer.loadAd(media, pod);
        adPlayer.playAd(media);
        assertEquals("https://ads.example/spot.mp4", adPlayers.getCurrentUrl());
        assertTrue(adPlayers.getCurrentPlayer().isPlaying());
        assertEquals(Collections.singletonList("ad playing"), core);

        raise.accept(AdEvent.AdEventType.STARTED, ad);
        // Seeking the current ad player to 2500 ms and advancing the clock 100 ms lets a progress
        // update run, so getAdProgress reads 2.5 s.
        adPlayers.getCurrentPlayer().seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2.5f, adPlayer.getAdProgress().getCurrentTime(), 0f);
        List<String> started = sent();
        // Names are deduplicated because adTime may be sent more than once; the first four
        // distinct names are still expected in this order.
        assertEquals("[adBreakStart, adImpression, adPlay, adTime]",
                started.stream().map(ImaAdsTest::name).distinct().collect(Collectors.toList()).toString());
        // The fourth script is the first adTime, and its position of 2.5 comes from the 2500 ms
        // seek.
        JSONObject time = payload(started.get(3));
        assertEquals("2.5", time.getString("position"));
        assertEquals("GOOGIMA_SDKS", time.getString("client"));

        // The page fires the events it was sent; the app's listener hears the impression.
        List<Event> heard = new ArrayList<>();
        adRelay.addListener(AdEventType.AD_IMPRESSION, (AdvertisingEvents.OnAdImpressionListener) heard::add);
        // Plays the page firing events back: the handler turns a page event name and JSON into an
        // app event on adRelay, where the impression listener is registered.
        JsEventHandler<AdEventType> pageEvents = new JsEventHandler<>(handler, handler, webView, "AdEvents",
                AdEventType.class, new AdEventFactory(), new EventObservable[]{adRelay});
        // The impression is the second script sent after STARTED.
        Matcher impression = TRIGGER.matcher(started.get(1));
        assertTrue(impression.matches());
        pageEvents.onEvent(impression.group(1), impression.group(2));
        idle();
        assertEquals(1, heard.size());

        // Completed, resume requested and all ads completed, in that order, are expected to give
        // adComplete, adBreakEnd and then unblockContent.
        raise.accept(AdEvent.AdEventType.COMPLETED, ad);
        raise.accept(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, null);
        raise.accept(AdEvent.AdEventType.ALL_ADS_COMPLETED, null);
        List<String> ended = sent();
        assertEquals("adComplete", name(ended.get(0)));
        assertEquals("adBreakEnd", name(ended.get(1)));
        assertEquals("playerInstance.plugins.imaPluginSdk.unblockContent();", ended.get(2));

        // An ad error reaches the page as adError and, with no tag left, unblocks content; the app
        // hears it too.
        List<Event> errors = new ArrayList<>();
        adRelay.addListener(AdEventType.AD_ERROR, (AdvertisingEvents.OnAdErrorListener) errors::add);
        // An error with FAILED_TO_REQUEST_ADS and a message, raised on the error listener kept
        // from the manager.
        AdError error = fake(AdError.class, "getErrorCode", AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                "getMessage", "no fill");
        errorListeners.get(0).onAdError(fake(AdErrorEvent.class, "getError", error));
        List<String> failed = sent();
        assertEquals("adError", name(failed.get(0)));
        // Other scripts may come between adError and the final unblockContent, so only the first
        // and the last are checked.
        assertEquals("playerInstance.plugins.imaPluginSdk.unblockContent();", failed.get(failed.size() - 1));
        Matcher errorScript = TRIGGER.matcher(failed.get(0));
        assertTrue(errorScript.matches());
        pageEvents.onEvent(errorScript.group(1), errorScript.group(2));
        idle();
        // The app listener receives the pub API error event, and the test pins its numeric code
        // for this SDK error.
        assertEquals(20301, ((com.jwplayer.pub.api.events.AdErrorEvent) errors.get(0)).getAdErrorCode());
    }

    @Test
    public void daiStreamUrlCuesAndAdEventsReachThePageAndAnErrorItsCallback() throws Exception {
        List<ProviderListener> streamPlayers = new ArrayList<>();
        // Collects the stream players the DAI bridge registers, so the test can hand one the
        // stitched stream.
        AdConfig content = new AdConfig() {
            @Override
            public void addPlayerInstanceListener(ProviderListener listener) {
                streamPlayers.add(listener);
            }

            @Override
            public void unsubscribe(ProviderListener listener) {
                streamPlayers.remove(listener);
            }
        };
        PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
        SeekEventRelay timeRelay = new SeekEventRelay(handler, playlistRelay, adRelay);
        // Once the looper idles, the bridge is found on the WebView as DaiNativePlugin.
        new DaiPluginBridge(new FrameLayout(context), webView, handler, context, lifecycle, playerCore,
                new CastPlaybackController(page, playerLayer, null, null), page, new DaiControllerFactory(),
                new PlaybackEventRelay(handler, playlistRelay, adRelay), playlistRelay, timeRelay,
                new FriendlyAdObstructions(), content, new ImaDaiSettingsSerializer(), new GeneralEventRelay(handler),
                new PlayerAdEventTrigger(page));
        idle();
        DaiPluginBridge dai = (DaiPluginBridge) shadowOf(webView).getJavascriptInterface("DaiNativePlugin");
        dai.init();
        // A live request is keyed by assetKey; the second argument is the page callback's name.
        dai.requestStream("{\"assetKey\":\"live\",\"apiKey\":\"k\"}", "onLive");
        idle();
        // The ad service hands its stream player the stitched stream.
        ((ImaDaiStreamPlayer) streamPlayers.get(0)).loadUrl("https://dai.example/live.m3u8", null);
        assertEquals(Collections.singletonList(
                "playerInstance.plugins.daiPluginSdk.finishedDaiRequest('https://dai.example/live.m3u8', true);"), sent());

        List<AdEvent.AdEventListener> listeners = new ArrayList<>();
        List<CuePoint> cues = new ArrayList<>();
        // Three cue points at 0, 60 and 300 s, each 15 s long and unplayed.
        for (double start : new double[]{0, 60, 300}) {
            cues.add(fake(CuePoint.class, "getStartTime", start, "getEndTime", start + 15, "isPlayed", false));
        }
        StreamManager manager = (StreamManager) Proxy.newProxyInstance(StreamManager.class.getClassLoader(),
                new Class<?>[]{StreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addAdEventListener")) {
                        listeners.add((AdEvent.AdEventListener) args[0]);
                    }
                    // Returns the last cue starting at or before the time, relying on ascending
                    // order, or null if none does. The page later passes 90000 ms, and the
                    // expected cue at 60 is found only if that arrives here as 90; 90000 would
                    // give the cue at 300.
                    if (method.getName().equals("getPreviousCuePointForStreamTime")) {
                        return cues.stream().filter(cue -> cue.getStartTime() <= (double) args[0])
                                .reduce((first, second) -> second).orElse(null);
                    }
                    // getCuePoints answers the list and getAdProgressInfo a 15 s ad at 3 s; every
                    // other call returns null.
                    return method.getName().equals("getCuePoints") ? cues
                            : method.getName().equals("getAdProgressInfo")
                            ? fake(AdProgressInfo.class, "getDuration", 15.0, "getCurrentTime", 3.0) : null;
                });
        Field field = DaiPluginBridge.class.getDeclaredField("controller");
        field.setAccessible(true);
        DaiStreamController controller = (DaiStreamController) field.get(dai);
        controller.onAdsManagerLoaded(fake(AdsManagerLoadedEvent.class, "getStreamManager", manager));
        // Content is at 61 s of 400 when the break starts, and the break is expected to be
        // reported as a mid-roll.
        timeRelay.dispatch(SeekEventType.TIME, new TimeEvent(null, 61, 400));
        idle();
        Ad ad = fake(Ad.class, "getAdPodInfo", fake(AdPodInfo.class, "getAdPosition", 1, "getTotalAds", 1,
                "getTimeOffset", 60.0, "getMaxDuration", 15.0), "getContentType", "video/mp4", "isLinear", true);
        for (AdEvent.AdEventType type : new AdEvent.AdEventType[]{AdEvent.AdEventType.CUEPOINTS_CHANGED,
                AdEvent.AdEventType.AD_BREAK_STARTED, AdEvent.AdEventType.STARTED, AdEvent.AdEventType.AD_PROGRESS,
                AdEvent.AdEventType.AD_BREAK_ENDED}) {
            // Break start and end events carry no ad; the others carry the ad built above.
            boolean breakEvent = type.name().startsWith("AD_BREAK");
            listeners.get(0).onAdEvent(fake(AdEvent.class, "getType", type, "getAd", breakEvent ? null : ad));
        }
        // Three cue points give two markers, and the test pins that count.
        assertEquals(Collections.singletonList("cues 2"), core);
        List<String> events = sent();
        // No deduplication here: each event is expected to send exactly one script, in this order.
        assertEquals("[adBreakStart, adImpression, adPlay, adTime, adBreakEnd]",
                events.stream().map(ImaAdsTest::name).collect(Collectors.toList()).toString());
        assertEquals("mid", payload(events.get(0)).getString("adposition"));
        assertEquals("IMA_DAI", payload(events.get(0)).getString("client"));
        // The adTime position is the 3.0 s current time from the progress info.
        assertEquals("3.0", payload(events.get(3)).getString("position"));

        // The page asks for the cue point before 90 s, given in milliseconds.
        assertEquals(60, new JSONObject(dai.getPreviousCuePointForStreamTime(90000)).getInt("start"));
        // A break starting where no cue point holds the last time, 30 s, is a mid-roll.
        timeRelay.dispatch(SeekEventType.TIME, new TimeEvent(null, 30, 400));
        idle();
        // No getAd answer is given, so this break event carries a null ad.
        listeners.get(0).onAdEvent(fake(AdEvent.class, "getType", AdEvent.AdEventType.AD_BREAK_STARTED));
        assertEquals("mid", payload(sent().get(0)).getString("adposition"));
        // The ad service has the stream player seek to 90 s, in milliseconds.
        playerLayer.onTime(new TimeEvent(null, 30, 400));
        ((ImaDaiStreamPlayer) streamPlayers.get(0)).seek(90000);
        // The stream player's 90000 ms seek reaches the page as a seek to 90.0 s.
        assertEquals(Collections.singletonList("playerInstance.seek(90.0);"), sent());

        // A VOD stream whose request fails: the page hears the error and its callback with false.
        dai.requestStream("{\"cmsId\":\"c\",\"videoId\":\"v\",\"apiKey\":\"k\"}", "onVod");
        idle();
        // The error reaches the page as adError, followed by the VOD callback with false.
        controller.onAdError(fake(AdErrorEvent.class, "getError", fake(AdError.class,
                "getErrorCode", AdError.AdErrorCode.UNKNOWN_AD_RESPONSE, "getMessage", "no stream")));
        List<String> failed = sent();
        assertEquals("adError", name(failed.get(0)));
        assertEquals("playerInstance.plugins.daiPluginSdk.finishedDaiRequest('onVod', false);", failed.get(1));

        // Settings without an asset key, or without a CMS id and video id, fail at once.
        dai.requestStream("{\"videoId\":\"v\",\"apiKey\":\"k\"}", "onNone");
        idle();
        assertEquals(Collections.singletonList(
                "playerInstance.plugins.daiPluginSdk.finishedDaiRequest('onNone', false);"), sent());
    }

    @Test
    public void adsPausedByTheHostResumeANewScheduleIsRequestedAndANewAdStartsAtZero() throws Exception {
        entitlementAnswers("{\"canPlayAds\":true}");
        // Only the VMAP URL is given; the manager that loads for it is the one that is paused,
        // resumed and then replaced below.
        bridge.requestVmap("https://ads.example/vmap");
        idle();
        ImaAdsController controller = controller();
        List<AdEvent.AdEventListener> listeners = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        AdsManager held = (AdsManager) Proxy.newProxyInstance(AdsManager.class.getClassLoader(),
                new Class<?>[]{AdsManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addAdEventListener")) {
                        listeners.add((AdEvent.AdEventListener) args[0]);
                    }
                    calls.add(method.getName());
                    return method.getName().equals("getAdCuePoints") ? Collections.emptyList() : null;
                });
        controller.onAdsManagerLoaded(fake(AdsManagerLoadedEvent.class, "getAdsManager", held));
        // LOADED leads to start, the first of the last three calls checked below.
        listeners.get(0).onAdEvent(fake(AdEvent.class, "getType", AdEvent.AdEventType.LOADED));

        // The host goes to the background while the ad plays, then comes back.
        lifecycle.fire(Lifecycle.Event.ON_PAUSE);
        lifecycle.fire(Lifecycle.Event.ON_RESUME);
        assertEquals(Arrays.asList("start", "pause", "resume"), calls.subList(calls.size() - 3, calls.size()));

        // Other breaks replace the kept VMAP manager: they are requested and get their own.
        bridge.requestAds("[{\"offset\":\"pre\",\"tag\":\"https://ads.example/other\"}]", true);
        idle();
        // The held manager is destroyed, and that is the last call it receives.
        assertEquals("destroy", calls.get(calls.size() - 1));
        assertNotNull(controller.adsManager);
        assertNotSame(held, controller.adsManager);

        // The next ad starts at its beginning, though progress was polled for the last one at 2.5 s.
        ImaVideoAdPlayer adPlayer = controller.playbackController;
        AdPodInfo pod = fake(AdPodInfo.class, "getAdPosition", 1, "getTotalAds", 2, "getTimeOffset", 0.0);
        adPlayer.loadAd(fake(AdMediaInfo.class, "getUrl", "https://ads.example/one.mp4"), pod);
        adPlayer.playAd(fake(AdMediaInfo.class, "getUrl", "https://ads.example/one.mp4"));
        // No idle here: progress reads 2.5 s right after the 2500 ms seek.
        adPlayers.getCurrentPlayer().seekTo(2500);
        assertEquals(2.5f, adPlayer.getAdProgress().getCurrentTime(), 0f);
        // Once the second ad loads, the current player is back at position 0.
        adPlayer.loadAd(fake(AdMediaInfo.class, "getUrl", "https://ads.example/two.mp4"), pod);
        assertEquals(0, adPlayers.getCurrentPlayer().getCurrentPosition());
    }

    @Test
    public void entitlementRefusalDisablesAds() {
        entitlementAnswers("{\"canPlayAds\":false}");
        bridge.requestAds("[{\"offset\":\"pre\",\"tag\":\"https://ads.example/vast\"}]", true);
        idle();
        // A current ad is still created for the refused request, and the last script unblocks
        // content.
        ImaAd first = bridge.currentAd;
        assertNotNull(first);
        assertEquals("playerInstance.plugins.imaPluginSdk.unblockContent();", scripts.get(scripts.size() - 1));

        // A later break at offset 10 does not replace it: the same instance stays current.
        bridge.requestAds("[{\"offset\":\"10\",\"tag\":\"https://ads.example/other\"}]", true);
        idle();
        assertSame(first, bridge.currentAd);
    }

    @Test
    public void viewableImpressionWaitsForAViewablePlayer() {
        entitlementAnswers("{\"canPlayAds\":true}");
        bridge.requestAds("[{\"offset\":\"pre\",\"tag\":\"https://ads.example/vast\"}]", true);
        idle();
        scripts.clear();
        // The player is reported not viewable before the ad starts playing.
        viewabilityRelay.dispatch(PlayerEvent.VIEWABLE, new ViewableEvent(null, false));
        adRelay.dispatch(AdEventType.AD_PLAY, new AdPlayEvent(null, "video", PlayerState.PLAYING, PlayerState.IDLE,
                "https://ads.example/vast", null, null));
        // Three seconds pass with no script while the player stays not viewable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(scripts.isEmpty());

        // Once the player is viewable, exactly one script, the viewable impression, is sent within
        // two seconds.
        viewabilityRelay.dispatch(PlayerEvent.VIEWABLE, new ViewableEvent(null, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList("adViewableImpression"),
                scripts.stream().map(ImaAdsTest::name).collect(Collectors.toList()));
    }
}
