package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.webkit.WebSettings;

import com.longtailvideo.jwplayer.PlayerVersion;

/**
 * The player's user agent: the system WebView's, with the SDK and its version appended.
 */
public final class UserAgentProvider {
    public static String getUserAgent(Context context) {
        // Rebuilt on each call, with the WebView's default for this device.
        return WebSettings.getDefaultUserAgent(context) + " PlayerSDK/4.6.1+" + PlayerVersion.version;
    }
}
