/*
 * Builds the activity through Robolectric's full setup, finds the player's WebView in the view
 * tree and, through the RecordingWebView shadow, reads the page's registered JavaScript interfaces
 * and the scripts the player ran. It calls those interfaces in the order a real page would,
 * draining the main looper after each call so the player's reactions print right after what caused
 * them.
 */
package com.jwplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.initialization.InitializationBridge;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the README's example app under Robolectric and plays its page's part: the page reports an
 * invalid license edition, then the events of a page that plays. Prints what the player sent to
 * its page, and the listeners print what they hear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ExampleRun {
    /**
     * Both items match the activity's playlist; this one adds an empty tracks list, while the
     * other has no tracks field.
     */
    private static final String SINTEL = "{\"title\":\"Sintel\",\"file\":\"https://example.com/sintel.mp4\",\"tracks\":[]}";
    private static final String TEARS = "{\"title\":\"Tears of Steel\",\"file\":\"https://example.com/tears.m3u8\"}";
    private WebView webView;
    private RecordingWebView page;
    /**
     * Index of the next script not yet printed; idle() moves it forward so each script prints
     * exactly once.
     */
    private int printed;

    @Test
    public void runTheExample() {
        // setup() takes the activity through create, start and resume, so the player's setup call
        // has already run.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Depends on the layout: the JWPlayerView is the content frame's first child, and its own
        // first child is the WebView.
        webView = (WebView) ((JWPlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        page = Shadow.extract(webView);
        idle();
        System.out.println("page loaded at " + page.getLastLoadDataWithBaseURL().baseUrl);
        System.out.println("page reports its license edition: invalid");
        ((InitializationBridge) page.getJavascriptInterface("InitializationHandler")).storeKeyInformation("invalid", "", 0);
        // Drained without printing scripts, so the logged license error prints before any script
        // the report caused.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LICENSE ERROR")) {
            System.out.println("player logged: " + item.msg);
        }
        idle();
        pageSends("GeneralEventHandler", "ready", "{}");
        pageSends("PlaylistEventHandler", "playlist", "{\"playlist\":[" + SINTEL + "," + TEARS + "]}");
        pageSends("PlaylistEventHandler", "playlistItem", "{\"index\":0,\"item\":" + SINTEL + "}");
        System.out.println("page plays the item on its native provider 0");
        ((MediaProviderTracker) page.getJavascriptInterface("providerTracker")).setProvider(0);
        ProviderJsBridge provider = (ProviderJsBridge) page.getJavascriptInterface("exoPlayerProvider0");
        provider.init(SINTEL, "provider0", 0);
        // The source is set after init and before play, on the same provider id.
        provider.setSource("https://example.com/sintel.mp4", "provider0", SINTEL, -1, true, 1);
        provider.play();
        idle();
        pageSends("PlaybackEventHandler", "play", "{\"oldstate\":\"idle\"}");
        pageSends("SeekEventHandler", "time", "{\"position\":1.5,\"duration\":888}");
        pageSends("PlaybackEventHandler", "pause", "{\"oldstate\":\"playing\"}");
    }

    /**
     * Looks up the named JavaScript interface as a page event handler, hands it the event name and
     * JSON, then drains the looper and prints what was sent.
     */
    private void pageSends(String handler, String name, String json) {
        System.out.println("page sends " + name + " " + json);
        ((JsEventHandler<?>) page.getJavascriptInterface(handler)).onEvent(name, json);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (; printed < page.scripts.size(); printed++) {
            System.out.println("player sent to its page: " + page.scripts.get(printed));
        }
    }
}
