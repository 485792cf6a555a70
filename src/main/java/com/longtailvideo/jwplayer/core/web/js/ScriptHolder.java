package com.longtailvideo.jwplayer.core.web.js;

/**
 * Holds a script that hooks native code into the page; WebViewSetup joins them all into the script
 * that PlayerWebViewClient runs once the page has loaded.
 */
public interface ScriptHolder {
    String getScript();
}
