package com.longtailvideo.jwplayer.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jwplayer.example.ExampleActivity;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.initialization.InitializationBridge;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example app in a Robolectric Activity, its player as JWPlayerView starts it, and
 * the page's part, which the test plays on the interfaces the player registers. Test classes that
 * use it run with {@code @Config(shadows = RecordingWebView.class)}.
 */
public final class PlayerPage {
    /**
     * One playlist item. plays() lists it twice so the first has a next item.
     */
    public static final String ITEM = "{\"title\":\"A\",\"file\":\"https://example.com/a.mp4\",\"tracks\":[]}";
    public final ActivityController<ExampleActivity> host = Robolectric.buildActivity(ExampleActivity.class).setup();
    /**
     * The player view is the first child of the content root, and its WebView is the player view's
     * first child. The fields below rely on that layout.
     */
    public final JWPlayerView view = (JWPlayerView) ((ViewGroup) host.get().findViewById(android.R.id.content)).getChildAt(0);
    public final JWPlayer player = view.getPlayer();
    public final WebView webView = (WebView) view.getChildAt(0);
    /**
     * This cast holds only when the test class runs with the RecordingWebView shadow.
     */
    public final RecordingWebView page = Shadow.extract(webView);

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The interface the player registered on the page under this name. */
    @SuppressWarnings("unchecked")
    public <T> T bridge(String name) {
        // The cast is unchecked; a wrong T fails where the caller uses the result, not here.
        return (T) page.getJavascriptInterface(name);
    }

    /** The page reports its license info: an invalid edition, as no key is set. */
    public void licensed() {
        // Idling first lets work posted during setup run before the page answers.
        idle();
        ((InitializationBridge) bridge("InitializationHandler")).storeKeyInformation("invalid", "", 0);
        idle();
    }

    public void sends(String handler, String name, String json) {
        ((JsEventHandler<?>) bridge(handler)).onEvent(name, json);
        idle();
    }

    /** The scripts sent to the page since the last call, but the controls' reports of their visibility. */
    public List<String> sent() {
        idle();
        List<String> scripts = new ArrayList<>();
        for (String script : page.scripts) {
            // Visibility reports are dropped so tests do not depend on how often the controls send
            // them.
            if (!script.startsWith("playerInstance.trigger('controlbarVisibility'")) {
                scripts.add(script);
            }
        }
        // Cleared so that each call returns only what was sent after the previous one.
        page.scripts.clear();
        return scripts;
    }

    /** The page plays the first of two items, on native provider 0; what was sent so far is cleared. */
    public void plays() {
        licensed();
        sends("PlaylistEventHandler", "playlist", "{\"playlist\":[" + ITEM + "," + ITEM + "]}");
        sends("PlaylistEventHandler", "playlistItem", "{\"index\":0,\"item\":" + ITEM + "}");
        ((MediaProviderTracker) bridge("providerTracker")).setProvider(0);
        sends("PlaybackEventHandler", "play", "{\"oldstate\":\"idle\"}");
        sends("SeekEventHandler", "time", "{\"position\":3.5,\"duration\":60}");
        // What was sent while getting to play is discarded.
        sent();
    }
}
