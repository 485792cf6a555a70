package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.license.LicenseInfo;

/**
 * The player's side of the page in its WebView: runs scripts on the page, and holds the license
 * info the page reports (InitializationBridge) and the core whose calls wait for it.
 */
public final class PlayerContext implements PlayerBridge {
    private final Handler mainHandler;
    private final WebView webView;
    public LicenseInfo license;
    public PlayerCore core;

    public PlayerContext(Context context, WebView webView) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.webView = webView;
    }

    /**
     * Both flags are ignored here. Every script is posted, even one sent from the main thread, and
     * its result is dropped.
     */
    @Override
    public void runJavascript(String script, boolean onUiThread, boolean async) {
        // WebView methods must run on the main thread that made the view, whatever thread calls here.
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    /**
     * Calls playerInstance.method(args) on the page, passing the result to the named callback
     * function if there is one. With holdUntilLicensed, a call made before the page has reported
     * its license info is kept as the core's pending call (replacing an earlier one) and sent by
     * InitializationBridge once the license info arrives. Once it is known, such a call goes out
     * only if the license's edition allows each feature the core's config needs.
     */
    public void invoke(String method, String args, boolean holdUntilLicensed, String callback) {
        // A later held call replaces the earlier one, so only the last call held before the
        // license info arrives is sent.
        if (holdUntilLicensed && license == null) {
            core.pending = new PlayerCore.PendingCall(method, args, callback);
            return;
        }
        // A refused call is dropped, not kept; licensesFeatures has already reported why.
        if (holdUntilLicensed && !core.licensesFeatures(license.edition)) {
            return;
        }
        // args go in raw and must be a JS expression. For example, invoke("setup", "{...}", true,
        // "cb") runs cb(playerInstance.setup({...}));.
        String call = "playerInstance." + method + "(" + args + ")";
        runJavascript((callback == null ? call : callback + "(" + call + ")") + ";", true, true);
    }
}
