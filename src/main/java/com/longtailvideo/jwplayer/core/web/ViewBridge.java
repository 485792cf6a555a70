package com.longtailvideo.jwplayer.core.web;

import android.os.Handler;
import android.webkit.WebView;

/**
 * The player's WebView with the handler of the thread that owns it (WebViewSetup).
 */
public final class ViewBridge {
    /**
     * WebView methods must be called on the thread that owns it, so calls from elsewhere are
     * posted through this handler.
     */
    public final Handler handler;
    public final WebView webView;

    public ViewBridge(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }
}
