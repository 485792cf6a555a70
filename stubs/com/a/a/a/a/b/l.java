// Stand-in for the OM SDK's native AdSession, under the obfuscated names the code uses. It holds
// its configuration, context and ad view, the started/finished state, whether the loaded and
// impression events went out, and the state publisher (g.a) that keeps its events objects.
// Starting publishes the session with the URLs of its verification scripts; finishing ends it.
package com.a.a.a.a.b;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

public final class l extends b {
    /** The configuration. */
    public final c a_3;
    /** Started. */
    public boolean e_2;
    /** Finished. */
    public boolean f;
    /** The state publisher. */
    public final com.a.a.a.a.g.a d_3;
    /** The impression event was sent. */
    public boolean h;
    /** The loaded event was sent. */
    public boolean i;
    private final d context;
    private View adView;

    public l(c configuration, d context) {
        this.a_3 = configuration;
        this.context = context;
        this.d_3 = new com.a.a.a.a.g.a(context.webView);
    }

    @Override
    public void a(View adView) {
        this.adView = adView;
    }

    @Override
    public void a() {
        e_2 = true;
        JSONArray scripts = new JSONArray();
        for (k script : context.verificationScripts) {
            scripts.put(script.url.toString());
        }
        JSONObject data = new JSONObject();
        com.a.a.a.a.e.b.a(data, "verificationScripts", scripts);
        com.a.a.a.a.c.d.a().a(d_3.a_3.get(), "startSession", data);
    }

    @Override
    public void b() {
        f = true;
        com.a.a.a.a.c.d.a().a(d_3.a_3.get(), "finishSession", (JSONObject) null);
    }
}
