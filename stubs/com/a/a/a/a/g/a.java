// Stand-in for the OM SDK's session state publisher, under the obfuscated name the code uses:
// a_3 refers to the session's WebView (empty for a native session), b_3 and c_3 hold the
// session's AdEvents and MediaEvents once the code makes them.
package com.a.a.a.a.g;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class a {
    public final WeakReference<WebView> a_3;
    public com.a.a.a.a.b.a_2 b_3;
    public com.a.a.a.a.b.a.b c_3;

    public a(WebView webView) {
        this.a_3 = new WeakReference<>(webView);
    }
}
