// Stand-in for the OM SDK's event publisher, under the obfuscated name the code uses: it would
// pass each session event to the OM script running in the session's WebView. The stand-in runs
// no OM script and sends nothing on a network; it keeps what was published, in order.
package com.a.a.a.a.c;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class d {
    private static final d INSTANCE = new d();

    /** Each event published: its method, then its data when it has any. */
    public final List<String> published = new ArrayList<>();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public void a(WebView webView, String method, Object... args) {
        published.add(args.length == 0 ? method : method + " " + args[0]);
    }

    public void a(WebView webView, String method, JSONObject data) {
        published.add(data == null ? method : method + " " + data);
    }
}
