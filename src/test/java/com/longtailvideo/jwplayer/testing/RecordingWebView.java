/*
 * Records each script passed to evaluateJavascript on the shadowed WebView, in call order, then
 * lets the Robolectric shadow handle it as usual, so a test can read what the player sent to its
 * page.
 */
package com.longtailvideo.jwplayer.testing;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** A WebView shadow that keeps every script run on the page, in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Only grows here; readers such as PlayerPage.sent clear it themselves.
     */
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
