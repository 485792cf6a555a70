// Stand-in for the OM SDK's AdSessionContext, under the obfuscated name the code uses: partner,
// the WebView of the session (null for a native session), the OM script, the verification
// scripts, content URL, custom reference data and context type. It holds what it is given.
package com.a.a.a.a.b;

import android.webkit.WebView;

import java.util.List;

public final class d {
    final WebView webView;
    private final i partner;
    private final String omsdkScript;
    final List<k> verificationScripts;
    private final String contentUrl;
    private final String customReferenceData;
    private final e contextType;

    public d(i partner, WebView webView, String omsdkScript, List<k> verificationScripts, String contentUrl,
             String customReferenceData, e contextType) {
        this.partner = partner;
        this.webView = webView;
        this.omsdkScript = omsdkScript;
        this.verificationScripts = verificationScripts;
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
        this.contextType = contextType;
    }
}
