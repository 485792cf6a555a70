/*
 * Forwards each URL to a single static listener, doing nothing while none is set.
 */
package com.longtailvideo.jwplayer.utils;

public class UrlRequestNotifier {
    private static UrlRequestListener listener;

    public static void onUrlRequest(String url) {
        if(listener == null) return;

        listener.onUrlRequest(url);
    }

    /**
     * The listener is static, so setting it through any instance replaces it for every caller.
     */
    public void setOnUrlRequestListener(UrlRequestListener l) {
        listener = l;
    }

    public interface UrlRequestListener {
        void onUrlRequest(String url);
    }
}
