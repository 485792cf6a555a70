/*
 * Checks that each Java-side bridge turns a call into the exact JavaScript string the WebView
 * evaluates. Every assertion goes through sent(), which runs the command, drains the main looper,
 * then reads the last script the Robolectric WebView shadow recorded. All bridges share one
 * PlayerContext built on the same WebView that sent() inspects, so each assertion sees only the
 * script of the call just made. Ad triggers and the analytics sender are checked the same way, and
 * the sender's rejection of some argument values is checked directly.
 */
package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.pub.api.media.captions.Caption;
import com.longtailvideo.jwplayer.analytics.PlayerEventSender;
import com.longtailvideo.jwplayer.bridge.PlayerAdEventTrigger;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.bridge.CloseJsBridge;
import com.longtailvideo.jwplayer.core.bridge.ControlsJsBridge;
import com.longtailvideo.jwplayer.core.bridge.WarningJsBridge;
import com.longtailvideo.jwplayer.player.playlist.PlaylistCommands;
import com.longtailvideo.jwplayer.related.RelatedPluginBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(context);
    /**
     * Bridges built on any other PlayerContext would evaluate on a different WebView, and sent()
     * would never see their scripts.
     */
    private final PlayerContext page = new PlayerContext(context, webView);

    /**
     * Runs the command and returns the last script evaluated on the shared WebView. The idle step
     * delivers any evaluation the bridge posts to the main looper; without it the result would be
     * the previous script, or null on the first call.
     */
    private String sent(Runnable command) {
        command.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void bridgesSendThePageItsScripts() {
        // A trigger with no data still sends an empty object, not a missing argument.
        assertEquals("playerInstance.trigger('close', {});", sent(() -> new CloseJsBridge(page).sendClose()));
        // The boolean is serialized as a JSON false inside an object under the key "controls".
        assertEquals("playerInstance.trigger('controls', {\"controls\":false});",
                sent(() -> new ControlsJsBridge(page).sendControls(false)));
        // Both arguments go into one JSON object, message first and then code.
        assertEquals("playerInstance.trigger('warning', {\"message\":\"slow\",\"code\":305000});",
                sent(() -> new WarningJsBridge(page).sendWarning("slow", 305000)));
        // The serializer turns Caption objects into the JSON that fills the "tracks" array.
        CaptionsJsBridge captions = new CaptionsJsBridge(page, new CaptionSerializer());
        Caption track = new Caption.Builder().file("en.vtt").label("English").build();
        // The serializer adds "kind":"captions" and "default":false, which the builder never set.
        // The second argument of sendCaptionsList becomes the "track" value.
        assertEquals("playerInstance.trigger('captionsList', {\"tracks\":[{\"file\":\"en.vtt\",\"label\":\"English\",\"kind\":\"captions\","
                + "\"default\":false}],\"track\":1});",
                sent(() -> captions.sendCaptionsList(Collections.singletonList(track), 1)));
        assertEquals("playerInstance.trigger('captionsChanged', {\"track\":0});", sent(() -> captions.sendCaptionsChanged(0)));
        PlaylistCommands playlist = new PlaylistCommands(page);
        // Playlist commands call player methods directly instead of going through trigger.
        assertEquals("playerInstance.playlistItem(2);", sent(() -> playlist.playlistItem(2)));
        assertEquals("playerInstance.next();", sent(playlist::next));
        RelatedPluginBridge related = new RelatedPluginBridge(page);
        // The open call is guarded by a null check, so a page without the related plugin runs the
        // script and does nothing.
        assertEquals("var relatedPlugin = playerInstance.getPlugin('related');if (relatedPlugin) relatedPlugin.open();",
                sent(() -> related.setPanelOpen(true)));
        // The payload string is inserted verbatim, with no space after the comma, unlike the
        // trigger scripts above.
        assertEquals("playerInstance.plugins.related.trigger('play',{});", sent(() -> related.triggerEvent("play", "{}")));
        assertEquals("playerInstance.trigger('relatedReady', {});", sent(related::notifyReady));
    }

    @Test
    public void adEventsAndAnalyticsReachThePage() {
        PlayerAdEventTrigger ads = new PlayerAdEventTrigger(page);
        // A LinkedHashMap keeps insertion order, so the events are checked in the same order on
        // every run. Each key is the event name the script must contain, and each value is a
        // trigger method that takes the JSON string.
        Map<String, Consumer<String>> events = new LinkedHashMap<>();
        events.put("adComplete", ads::triggerAdComplete);
        events.put("adPlay", ads::triggerAdPlay);
        events.put("adPause", ads::triggerAdPause);
        events.put("adClick", ads::triggerAdClick);
        events.put("adSkipped", ads::triggerAdSkipped);
        events.put("adImpression", ads::triggerAdImpression);
        events.put("adViewableImpression", ads::triggerAdViewableImpression);
        events.put("adTime", ads::triggerAdTime);
        events.put("adError", ads::triggerAdError);
        events.put("adRequest", ads::triggerAdRequest);
        events.put("adBreakStart", ads::triggerAdBreakStart);
        events.put("adBreakEnd", ads::triggerAdBreakEnd);
        for (Map.Entry<String, Consumer<String>> event : events.entrySet()) {
            // Every trigger passes the payload string through unchanged as the second argument.
            assertEquals("playerInstance.trigger('" + event.getKey() + "', {\"client\":\"vast\"});",
                    sent(() -> event.getValue().accept("{\"client\":\"vast\"}")));
        }

        PlayerEventSender sender = new PlayerEventSender(page);
        // Both analytics calls use the one event name 'mobile-sdk-lt' and differ only in the key:
        // orientation 1 gives {"o":1} and connection type 3 gives {"cx":3}.
        assertEquals("playerInstance.trigger('mobile-sdk-lt', {\"o\":1});", sent(() -> sender.onOrientationChanged(1)));
        assertEquals("playerInstance.trigger('mobile-sdk-lt', {\"cx\":3});", sent(() -> sender.sendConnectionType(3)));
        // These throw synchronously, so no looper draining is needed: orientation 2 and connection
        // type 4 are rejected.
        assertThrows(IllegalArgumentException.class, () -> sender.onOrientationChanged(2));
        assertThrows(IllegalArgumentException.class, () -> sender.sendConnectionType(4));
    }
}
