// Stand-in for the OM SDK's event publisher, under the obfuscated name the code uses: it would
// pass each session event to the OM script running in the session's WebView. The stand-in runs
// no OM script and sends nothing on a network, so publishing does nothing.
package com.a.a.a.a.c;

import android.webkit.WebView;

import org.json.JSONObject;

public final class d {
    private static final d INSTANCE = new d();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public void a(WebView webView, String method, Object... args) {
    }

    public void a(WebView webView, String method, JSONObject data) {
    }
}
