package com.longtailvideo.jwplayer.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.json.JSONException;

/**
 * Lets the app's callback listener see each playlist item before the page plays it, and change or
 * skip it. The page asks through the "PlaylistItemCallbackHandler" interface while the interceptor
 * is enabled.
 */
public final class PlaylistItemCallbackHandler {
    /**
     * The same name registers the interface and appears in the script that enable() runs, so the
     * two must match.
     */
    private static final String JS_NAME = "PlaylistItemCallbackHandler";

    public VideoPlayerEvents.PlaylistItemCallbackListener callbackListener;
    public final ItemInterceptor itemInterceptor;
    private final PlaylistItemSerializer serializer;

    public PlaylistItemCallbackHandler(Handler handler, WebView webView, PlaylistItemSerializer serializer) {
        this.serializer = serializer;
        this.itemInterceptor = new ItemInterceptor(handler, webView);
        // The call is posted because WebView calls must run on the view's thread. The page sees
        // the interface only from its next load on.
        handler.post(() -> webView.addJavascriptInterface(this, JS_NAME));
    }

    /**
     * The item the page is about to play, as JSON, and its index. Returns the item to play as
     * JSON, or null to skip it. Without a listener the item is played as it is.
     */
    @JavascriptInterface
    public String beforePlaylistItem(String itemJson, int index) throws JSONException {
        // The listener is read once, because the page calls this on a WebView background thread
        // while the app may change the listener.
        VideoPlayerEvents.PlaylistItemCallbackListener listener = callbackListener;
        if (listener == null) {
            return itemJson;
        }
        PlaylistItem item = listener.beforePlaylistItem(serializer.parseJson(itemJson), index);
        // A null answer skips the item, since the script in enable() hands null back to the page.
        return item == null ? null : serializer.toJson(item).toString();
    }

    /**
     * Turns the page's asking on and off.
     */
    public static final class ItemInterceptor {
        private final Handler handler;
        private final WebView webView;

        ItemInterceptor(Handler handler, WebView webView) {
            this.handler = handler;
            this.webView = webView;
        }

        public void enable() {
            // The page's callback calls the interface by its JS name and parses its answer back
            // into an item.
            run("playerInstance.setPlaylistItemCallback(function(item, index) {"
                    + "var json = " + JS_NAME + ".beforePlaylistItem(JSON.stringify(item), index);"
                    + "return json ? JSON.parse(json) : null;});");
        }

        public void disable() {
            run("playerInstance.removePlaylistItemCallback();");
        }

        private void run(String script) {
            // The handler must run on the WebView's thread, because evaluateJavascript has to be
            // called there.
            handler.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
