// Stand-in for the OM SDK's native AdSession, under the obfuscated names the code uses. It holds
// its configuration, context and ad view, the started/finished state, whether the loaded and
// impression events went out, and the state publisher (g.a) that keeps its events objects.
package com.a.a.a.a.b;

import android.view.View;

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
    }

    @Override
    public void b() {
        f = true;
    }
}
