/*
 * Drives the player page inside the WebView. When a page finishes, it injects the setup script and
 * then notifies page listeners. Requests are served from the asset loader where possible, and the
 * rest are reported to UrlRequestNotifier. Every link navigation goes to an external link handler
 * instead of being loaded. extraScript is fixed at construction and runs inside the internal
 * plugin callback.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebViewAssetLoader;

import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;
import com.longtailvideo.jwplayer.core.setup.DefaultExternalLinkHandler;
import com.longtailvideo.jwplayer.utils.UrlRequestNotifier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlayerWebViewClient extends WebViewClient {
    private final Context context;
    private final WebViewAssetLoader assetLoader;
    private final CopyOnWriteArraySet<PageFinishedListener> listeners;

    private HashSet<String> requestedUrls;

    private String extraScript;

    public ExternalLinkHandler externalLinkHandler;

    public interface PageFinishedListener {
        void onPageReady(WebView webView);
    }

    public PlayerWebViewClient(Context context, WebViewAssetLoader assetLoader, PageFinishedListener analyticsPageListener, String extraScript) {
        this.requestedUrls = new HashSet<>();
        this.context = context;
        this.assetLoader = assetLoader;
        this.listeners = new CopyOnWriteArraySet<>();
        // The set may hold a null listener; onPageFinished skips nulls when notifying.
        this.listeners.add(analyticsPageListener);
        this.extraScript = extraScript;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The script replaces the configured key with INVALID_KEY when its edition is free,
        // premium or platinum. It passes edition, token and expiration (getTime() or -1 when null)
        // to InitializationHandler, then creates playerInstance and registers the related and
        // internal plugins. Once the internal callback runs, playerInstance becomes the internal
        // API, so the bridges' playerInstance.trigger calls reach it.
        String jsCode = String.format(
                "var licenseInfo = {};" +
                        "licenseInfo.key = new jwplayer.utils.key(jwplayer.key);" +
                        "licenseInfo.edition = licenseInfo.key.edition();" +
                        "if (['free','premium','platinum'].indexOf(licenseInfo.edition) !== -1){" +
                        "   jwplayer.key = 'INVALID_KEY';" +
                        "}" +
                        "licenseInfo.token = licenseInfo.key.token();" +
                        "licenseInfo.expiration = licenseInfo.key.expiration();" +
                        "licenseInfo.expiration = licenseInfo.expiration == null ? -1 : licenseInfo.expiration.getTime();" +
                        "InitializationHandler.storeKeyInformation(licenseInfo.edition, licenseInfo.token, licenseInfo.expiration);" +
                        "InitializationHandler.storeWebplayerVersion(jwplayer.version);" +
                        "" +
                        "var playerInstance = jwplayer(\"container\");" +
                        "Object.assign(RelatedPluginSDK.prototype, playerInstance.Events);" +
                        "playerInstance.registerPlugin('related', '8.0', RelatedPluginSDK);" +
                        "playerInstance.registerPlugin('internal', '8.0', function(internalPlayerApi) {" +
                        "    playerInstance = internalPlayerApi;" +
                        "  %s" +
                        " });" +
                        "var sharingPlugin = null;" +
                        "var relatedPlugin = null;", extraScript);

        // evaluateJavascript exists from API 19; older versions run the same code through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(jsCode, null);
        } else {
            webView.loadUrl("javascript:" + jsCode);
        }

        // Listeners are called only after the script has been submitted, and the copy-on-write set
        // keeps this loop stable if listeners change meanwhile.
        Iterator<PageFinishedListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            PageFinishedListener pageFinishedListener = it.next();
            if (pageFinishedListener != null) {
                pageFinishedListener.onPageReady(webView);
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        request.getUrl().toString();

        // Asset loader matches are returned as they are and never reach the notifier; anything
        // else is reported and then left to default handling.
        WebResourceResponse resourceResponse = this.assetLoader.shouldInterceptRequest(request.getUrl());

        // served by the asset loader
        if (resourceResponse != null) {
            return resourceResponse;
        }

        // notify of the outgoing request
        UrlRequestNotifier.onUrlRequest(request.getUrl().toString());

        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The default handler is created lazily on the first navigation, so a handler assigned to
        // the public field beforehand takes precedence.
        if (this.externalLinkHandler == null) {
            this.externalLinkHandler = new DefaultExternalLinkHandler(this.context);
        }

        this.externalLinkHandler.openWindow(url);
        // Returning true keeps the WebView from loading any URL itself, so every navigation goes
        // only to the handler.
        return true;
    }
}
