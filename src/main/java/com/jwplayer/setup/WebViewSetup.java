package com.jwplayer.setup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;

import com.longtailvideo.jwplayer.PlayerVersion;
import com.longtailvideo.jwplayer.core.EventRouter;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.StateHolder;
import com.longtailvideo.jwplayer.core.initialization.InitializationBridge;
import com.longtailvideo.jwplayer.core.web.ViewBridge;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.setup.errors.ErrorReporter;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.webview.WebViewChromeClient;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.player.UserAgentProvider;

/**
 * Sets up the player web view and builds the objects that talk to it.
 */
public final class WebViewSetup {

    /**
     * Immutable holder for the components made in setUpWebView.
     */
    public final static class WebViewComponents {

        // The client for the web view.
        public final PlayerWebViewClient webClient;

        // The bridge for communicating with the Javascript client.
        public final InitializationBridge jsBridge;

        // The event router.
        public final EventRouter eventRouter;

        // The state holder.
        public final StateHolder stateHolder;

        // Bridge between the player and the web view.
        public final ViewBridge viewBridge;

        public WebViewComponents(PlayerWebViewClient webClient,
                                 InitializationBridge jsBridge,
                                 EventRouter eventRouter,
                                 StateHolder stateHolder,
                                 ViewBridge viewBridge) {
            this.webClient = webClient;
            this.jsBridge = jsBridge;
            this.eventRouter = eventRouter;
            this.stateHolder = stateHolder;
            this.viewBridge = viewBridge;
        }
    }

    /**
     * All web view changes are posted to playerThread rather than run inline, so they take effect
     * later on that thread, in posting order; the bridge, router and holders are built at once on
     * the caller's thread.
     */
    public static WebViewComponents setUpWebView(WebView webView,
                                                 Context appContext,
                                                 Handler playerThread,
                                                 EventGroups.GroupSet groupSet,
                                                 PlayerWebViewClient.PageFinishedListener analytics,
                                                 ErrorReporter errorReporter,
                                                 PlayerContext playerContext) {
        // Clear default background - this makes the webview transparent so the video
        // behind the web view can still be visible.
        webView.setBackgroundColor(0);

        // Only for debug builds or builds that are not release builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (PlayerVersion.DEBUG || !PlayerVersion.RELEASE)) {

            // Enable debugging through Chrome inspector on API 19 and above
            playerThread.post(() -> WebView.setWebContentsDebuggingEnabled(true));
        }

        // Set viewport on API 19 and above, in every build
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            playerThread.post(() -> webView.getSettings().setUseWideViewPort(true));
        }

        // Never use the cache on API 18 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // With LOAD_NO_CACHE, these older versions reload content from the network every time.
            playerThread.post(() -> webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE));
        }

        // Software rendering on API 16, hardware rendering otherwise
        final int layerType = (Build.VERSION.SDK_INT == 16)
                ? View.LAYER_TYPE_SOFTWARE
                : View.LAYER_TYPE_HARDWARE;
        // layerType is final so the posted lambda can capture it.
        playerThread.post(() -> webView.setLayerType(layerType, null));

        // Allow JavaScript in web view
        //noinspection SetJavaScriptEnabled
        playerThread.post(() -> webView.getSettings().setJavaScriptEnabled(true));

        // Set the player's own user agent on the web view
        playerThread.post(() -> webView.getSettings().setUserAgentString(UserAgentProvider.getUserAgent(appContext)));

        // Scripts loaded from file URLs may not access content from other origins;
        // local assets are served through the asset loader instead
        playerThread.post(() -> webView.getSettings().setAllowUniversalAccessFromFileURLs(false));

        // DOM storage is enabled so the loaded player scripts can use local and session storage.
        playerThread.post(() -> webView.getSettings().setDomStorageEnabled(true));

        // Scroll bars are hidden so they never draw over the video area.
        playerThread.post(() -> webView.setHorizontalScrollBarEnabled(false));
        playerThread.post(() -> webView.setVerticalScrollBarEnabled(false));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allow autoplay
            playerThread.post(() -> webView.getSettings().setMediaPlaybackRequiresUserGesture(false));
        }

        // Chrome client for the web view
        playerThread.post(() -> webView.setWebChromeClient(
            new WebViewChromeClient(
                groupSet.relays.generalRelay,
                errorReporter
            )
        ));

        // Create the bridge class for web<->native communication.
        final InitializationBridge jsBridge = new InitializationBridge(appContext,
                webView,
                playerThread,
                playerContext);

        // Create the view bridge class
        final ViewBridge viewBridge = new ViewBridge(playerThread, webView);

        // Create the event router.
        final EventRouter eventRouter = new EventRouter();

        // Create the state holder.
        final StateHolder stateHolder = new StateHolder();

        // Concatenate the configured scripts
        final StringBuilder scriptBuilder = new StringBuilder();
        // Scripts are joined in list order with no separator, so each script must end cleanly on
        // its own; an empty list gives an empty proxy script.
        for (JsEventHandler eventHandler : groupSet.handlers.scripts) {
            scriptBuilder.append(eventHandler.getScript());
        }
        final String proxyScript = scriptBuilder.toString();

        // Files under the app assets folder are served at the intercept.jw domain under
        // "/assets/", instead of by file URL access, which is turned off above.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .setDomain("intercept.jw")
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(appContext))
                .build();

        // Set up the client for the web view.
        final PlayerWebViewClient webClient = new PlayerWebViewClient(appContext, assetLoader, analytics, proxyScript);

        // Attach the client to the web view
        playerThread.post(() -> webView.setWebViewClient(webClient));
        // The client is returned right away, even though it is only attached once the posted task
        // runs.
        return new WebViewComponents(webClient, jsBridge, eventRouter, stateHolder, viewBridge);
    }

}
