/*
 * Exercises the web-view side of player setup under Robolectric. WebViewSetup.setUpWebView
 * configures the WebView and returns its web client, JavaScript bridge and state holder, and the
 * tests then drive these directly. The first test hands them to PlayerPageLoader and inspects the
 * HTML it loads: the script tags are compared with the asset manifest, and the base page is
 * fetched back through the client's request interception. The second test checks the WebView
 * settings, the installed clients and the interface, link handling, and the bootstrap script that
 * runs when the page finishes. The third feeds console errors to the chrome client and reads them
 * off the playback relay, before and after a ready event. Every handler and relay posts to one
 * main-looper Handler, so queued work runs only when a test idles that looper.
 */
package com.jwplayer.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jwplayer.api.serialization.playlist.ApiSettings;
import com.jwplayer.bridge.PlayerPageLoader;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.longtailvideo.jwplayer.analytics.AnalyticsInfoFactory;
import com.longtailvideo.jwplayer.analytics.DeviceInfo;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.adevents.GeneralEventSource;
import com.longtailvideo.jwplayer.core.adevents.MetadataEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackEventSource;
import com.longtailvideo.jwplayer.core.adevents.PlaybackStateSource;
import com.longtailvideo.jwplayer.core.adevents.QualityEventSource;
import com.longtailvideo.jwplayer.core.adevents.RelatedEventSource;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.RelatedEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PluginEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.QualityEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.webview.WebViewChromeClient;
import com.longtailvideo.jwplayer.utils.AssetReader;
import com.longtailvideo.jwplayer.utils.UrlRequestNotifier;
import com.longtailvideo.jwplayer.utils.crypto.Encryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {
    /**
     * The Robolectric application backs the WebView and the asset reads. Through its shadow, it
     * also exposes the activity that link navigation starts.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Every handler and relay built here posts to this Handler. Dispatched events therefore arrive
     * only when a test idles the main looper through its shadow.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The single WebView that every handler is built on. The assertions read its settings,
     * clients, loaded data and evaluated script through the Robolectric shadow.
     */
    private final WebView webView = new WebView(context);
    /**
     * These are the only relays the tests listen on or dispatch into. generalRelay carries READY
     * and playbackRelay receives the script errors. Each one sits both in its handler's relay
     * array and in its own slot of the relay group.
     */
    private final GeneralEventRelay generalRelay = new GeneralEventRelay(main);
    /**
     * Both trailing constructor arguments are null here, unlike the fixture for the controls,
     * which passes the playlist and ad relays.
     */
    private final PlaybackEventRelay playbackRelay = new PlaybackEventRelay(main, null, null);

    /** The event groups as PlayerFactory builds them, one handler standing for each plain group. */
    private EventGroups.GroupSet groups() {
        // This general handler fills every slot of the handler group that has no dedicated handler
        // below, so all those slots share one handler wired to generalRelay.
        JsEventHandler<SetupEventType> general = new JsEventHandler<>(main, main, webView, "GeneralEventHandler",
                SetupEventType.class, new GeneralEventSource(), new GeneralEventRelay[] {generalRelay});
        // The tests pass this handler to setUpWebView as the playback handler. It forwards to
        // playbackRelay, which is where the third test reads script errors.
        PlaybackEventHandler playback = new PlaybackEventHandler(main, main, webView, "PlaybackEventHandler",
                new PlaybackStateSource(), new PlaybackEventRelay[] {playbackRelay}, new PlaybackEventSource());
        // The metadata, quality and related handlers each get an empty relay array, so nothing in
        // these tests listens to them.
        MetadataEventHandler meta = new MetadataEventHandler(main, main, webView, "MetadataEventHandler",
                new MetadataEventSource(), new MetadataEventRelay[0]);
        QualityEventHandler quality = new QualityEventHandler(main, main, webView, "QualityEventHandler",
                new QualityEventSource(), new QualityEventRelay[0]);
        PluginEventHandler<RelatedEventType> related = new PluginEventHandler<>(main, main, webView, "RelatedEventHandler",
                RelatedEventType.class, new RelatedEventSource(null), new RelatedEventRelay[0], "related");
        // HandlerGroup is positional: 18 handlers and then a list of extra ones, which is empty
        // here. Swapping two arguments would quietly move an event group to another handler.
        EventGroups.HandlerGroup handlers = new EventGroups.HandlerGroup(general, general, playback, general, general,
                general, general, meta, quality, related, related, general, general, general, general, general, general,
                general, new ArrayList<>());
        // Also positional, with 18 slots: only the third (playback) and the sixteenth (general)
        // are filled. This is the same order the full relay group uses in the controls fixture.
        EventGroups.RelayGroup relays = new EventGroups.RelayGroup(null, null, playbackRelay, null, null, null, null,
                null, null, null, null, null, null, null, null, generalRelay, null, null);
        return new EventGroups.GroupSet(handlers, relays, relays);
    }

    /**
     * Builds a minimal GET request for a sub-frame URL with no headers. Only the URL differs from
     * call to call.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Runs the URL through the web client's interception and decodes the served body as UTF-8. If
     * the client returns null for that URL, calling getData fails with a NullPointerException. So
     * this helper is only for URLs the asset loader is expected to serve.
     */
    private String served(WebViewSetup.WebViewComponents components, String url) throws Exception {
        return new String(components.webClient.shouldInterceptRequest(webView, request(url)).getData().readAllBytes(), "UTF-8");
    }

    @Test
    public void pageIsBuiltFromTheManifestAndLoadedWhereTheAssetLoaderServesIt() throws Exception {
        EventGroups.GroupSet groups = groups();
        // Null is passed as the page-ready callback, because this test checks only how the page is
        // built and loaded.
        WebViewSetup.WebViewComponents components = WebViewSetup.setUpWebView(webView, context, main, groups, null,
                groups.handlers.playbackHandler, new PlayerContext(context, webView));
        DeviceInfo deviceInfo = AnalyticsInfoFactory.createAnalyticsInfo(context);
        // The loader shares the web client and state holder that setUpWebView made. loadPlayerPage
        // writes the HTML through loadDataWithBaseURL, which the shadow records.
        new PlayerPageLoader(context, webView, components.webClient, components.stateHolder, deviceInfo, new LicenseUtil(),
                new Encryptor(), new AssetReader(), new ApiSettings()).loadPlayerPage();

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        // Collects the src of each external script tag in page order, so the comparison also
        // checks that the page keeps the manifest's order.
        List<String> scripts = new ArrayList<>();
        Matcher tag = Pattern.compile("<script type=\"text/javascript\" src=\"([^\"]+)\"></script>").matcher(page.data);
        while (tag.find()) {
            scripts.add(tag.group(1));
        }
        // Every manifest entry is allowed, the IMA and Cast ones too, since their modules are here.
        assertEquals(AssetReader.readAssetLines(context, "jwplayer/manifest"), scripts);
        // No key is stored, so there is none to encrypt.
        assertTrue(page.data.contains("<script>jwplayer.key='null';</script>"));
        // The expected text ends with the closing head tag, so the analytics values must be the
        // last thing injected into the head.
        assertTrue(page.data.contains("<script>analyticsValues=" + new ApiSettings().toJson(deviceInfo) + ";</script></head>"));

        // The web client's asset loader serves the page's base URL and the scripts named relative to it.
        assertEquals(AssetReader.readAssetText(context, "jwplayer/jwplayer_container.html"), served(components, page.baseUrl));
        // Index 1 is the second manifest entry. Resolving it against the page's base URL must land
        // under the assets path that the asset loader serves.
        String script = URI.create(page.baseUrl).resolve(scripts.get(1)).toString();
        assertEquals("https://intercept.jw/assets/jwplayer/jwplayer.js", script);
        // Only a non-null response is required here; the script's content is not compared.
        assertNotNull(components.webClient.shouldInterceptRequest(webView, request(script)));
    }

    @Test
    public void webViewIsSetUpAndItsClientServesAssetsOpensLinksAndBootstrapsThePage() throws Exception {
        EventGroups.GroupSet groups = groups();
        List<WebView> readyPages = new ArrayList<>();
        WebViewSetup.WebViewComponents components = WebViewSetup.setUpWebView(webView, context, main, groups,
                readyPages::add, groups.handlers.playbackHandler, new PlayerContext(context, webView));
        // Runs whatever setUpWebView posted to the main looper before the settings and clients are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        // The platform's default user agent is kept, and the SDK token is appended after a space.
        assertTrue(settings.getUserAgentString().endsWith(" PlayerSDK/4.6.1+0"));
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof WebViewChromeClient);
        assertSame(components.webClient, shadowOf(webView).getWebViewClient());
        // The bridge object is exposed to page scripts under the name InitializationHandler. This
        // is the same name the bootstrap script calls later in this test.
        assertSame(components.jsBridge, shadowOf(webView).getJavascriptInterface("InitializationHandler"));

        // jwplayer/ assets are served by the asset loader; other requests are only reported.
        assertEquals(AssetReader.readAssetText(context, "jwplayer/manifest"), served(components, "https://intercept.jw/assets/jwplayer/manifest"));
        List<String> requested = new ArrayList<>();
        // The listener is set on a fresh notifier, yet it still receives the web client's request.
        // So the listener must live in state shared by every UrlRequestNotifier.
        new UrlRequestNotifier().setOnUrlRequestListener(requested::add);
        // Any URL outside the assets path gets null, which tells the WebView to fetch it on its
        // own. It is reported to the listener first.
        assertNull(components.webClient.shouldInterceptRequest(webView, request("https://ads.example.com/vast.xml")));
        assertEquals(List.of("https://ads.example.com/vast.xml"), requested);

        // Navigation goes to the link handler, which opens the link outside the player.
        assertTrue(components.webClient.shouldOverrideUrlLoading(webView, "https://example.com/about"));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/about", opened.getDataString());

        // Once the page has loaded: the bootstrap script with the handlers' hooks, then the listeners.
        components.webClient.onPageFinished(webView, "https://intercept.jw/assets/jwplayer/jwplayer_container.html");
        String bootstrap = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(bootstrap.contains("InitializationHandler.storeKeyInformation(licenseInfo.edition"));
        // The first registered handler script must follow the playerInstance assignment exactly,
        // two spaces included. Any change in the joining text breaks this check.
        assertTrue(bootstrap.contains("playerInstance = internalPlayerApi;  " + groups.handlers.scripts.get(0).getScript()));
        // The ready callback given to setUpWebView receives the WebView once, when the page
        // finishes.
        assertEquals(List.of(webView), readyPages);
    }

    @Test
    public void scriptErrorsAreReportedUntilThePlayerIsReady() {
        EventGroups.GroupSet groups = groups();
        WebViewSetup.setUpWebView(webView, context, main, groups, null, groups.handlers.playbackHandler,
                new PlayerContext(context, webView));
        shadowOf(Looper.getMainLooper()).idle();
        List<ErrorEvent> errors = new ArrayList<>();
        // Page errors surface as ErrorEvents on the playback relay. The cast selects the
        // error-listener overload of addListener.
        playbackRelay.addListener(PlayerEventType.ERROR, (VideoPlayerEvents.OnErrorListener) errors::add);
        WebViewChromeClient chrome = (WebViewChromeClient) shadowOf(webView).getWebChromeClient();
        String source = "https://intercept.jw/assets/jwplayer/html5_provider_mobile.js";

        // Before READY, a console message at ERROR level from a player script turns into exactly
        // one error event with code 104001.
        chrome.onConsoleMessage(new ConsoleMessage("boom", source, 1, ConsoleMessage.MessageLevel.ERROR));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(104001, errors.get(0).getCode());

        // READY enters through generalRelay, the relay the general handler forwards to. After it,
        // the same console error adds no event.
        generalRelay.dispatch(SetupEventType.READY, new ReadyEvent(null));
        shadowOf(Looper.getMainLooper()).idle();
        chrome.onConsoleMessage(new ConsoleMessage("boom", source, 1, ConsoleMessage.MessageLevel.ERROR));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // The event recorded before READY still carries a message.
        assertNotNull(errors.get(0).getMessage());
    }
}
