/*
 * Drives one Cast session from start to end under Robolectric. The cast plugin and the
 * JavaScript-facing cast bridge are built around one shared CastContext, one state sender and one
 * set of event relays. The test then plays the page by calling the interfaces they expose on the
 * WebView. Each script the player would run in its page lands in the scripts list, so every step
 * clears it, acts, drains the main looper and compares the exact scripts in order. The steps
 * depend on their order: the page's listener is added before the session starts, an item is cast
 * before the remote client is paused, seeked or asked for progress, and the session ends last.
 */
package com.jwplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.api.serialization.playlist.JsonHelperProvider;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.longtailvideo.jwplayer.core.CastPlaybackState;
import com.longtailvideo.jwplayer.core.PlaybackControllerTest;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerLayerTest;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.bridge.WarningJsBridge;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(context);
    /**
     * Work posted to this handler runs only when the paused main looper is drained, which is why
     * every assertion that depends on it follows idle() or idleFor().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** What the player sent its page. */
    private final List<String> scripts = new ArrayList<>();
    /**
     * The recording bridge ignores the onUiThread and async flags and keeps scripts in the order
     * sent, so list equality checks order as well as content.
     */
    private final PlayerBridge page = (script, onUiThread, async) -> scripts.add(script);
    /**
     * The plugin, the bridge and the progress listeners all get this one shared context, so a
     * session started on its session manager reaches each of them.
     */
    private final CastContext castContext = CastContext.getSharedInstance(context);
    private final CastStateSender stateSender = new CastStateSender(page);
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    private final SeekEventRelay seekRelay = new SeekEventRelay(handler, playlistRelay, adRelay);
    /**
     * A second relay over the same playlist and ad relays; the TIME listener below is added only
     * to seekRelay, which the bridge and the progress listener both take as their first relay.
     */
    private final SeekEventRelay listenerSeekRelay = new SeekEventRelay(handler, playlistRelay, adRelay);
    private final CaptionSerializer captionSerializer = new CaptionSerializer();
    /**
     * The one caption the cast item carries; it is serialized into the item's tracks and expected
     * again, second, in the captions list.
     */
    private final Caption english = new Caption.Builder().file("https://example.com/en.vtt").label("English").build();
    /** The player as the cast parts read it: its captions list with "Off" first, English chosen. */
    private final JWPlayer player = (JWPlayer) Proxy.newProxyInstance(JWPlayer.class.getClassLoader(),
            new Class<?>[]{JWPlayer.class}, (proxy, method, args) -> {
                // Only these two method names answer; every other JWPlayer method returns null,
                // which for a primitive return type would throw NullPointerException from the
                // proxy.
                switch (method.getName()) {
                    case "getCaptionsList":
                        return List.of(new Caption.Builder().file("off").label("Off").build(), english);
                    case "getCurrentCaptions":
                        // Index 1 is English in the list above, so the captionsList script is
                        // expected with track 1.
                        return 1;
                    default:
                        return null;
                }
            });

    /**
     * Runs every task already due on the paused main looper without moving its clock; delayed work
     * needs idleFor instead.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSessionCastsTheCurrentItemAndTheReceiverIsDrivenRemotely() throws Exception {
        // Once the looper idles, this plugin and the bridge below are found as the WebView's
        // NativeCastPlugin and NativeCastProvider interfaces.
        CastPlugin plugin = new CastPlugin(castContext, MediaRouter.getInstance(context), stateSender, handler,
                PlaybackControllerTest.LIFECYCLE, new GeneralEventRelay(handler), new WarningJsBridge(page), webView);
        CastPlaybackState playbackState = new CastPlaybackState();
        // Set before the bridge receives this state object; the test expects the cast item to
        // report playing right after it loads.
        playbackState.autoplay = true;
        JsCastBridge castPlayer = new JsCastBridge(castContext, stateSender, handler,
                JsonHelperProvider.providePlaylistItemJsonHelperInstance(), new CaptionTrackConverter(captionSerializer),
                seekRelay, listenerSeekRelay, new CaptionsJsBridge(page, captionSerializer), webView, playbackState);
        // The captionsList script sent on casting carries exactly this proxy's caption list and
        // selected index.
        castPlayer.onPlayerInitialized(player);
        CastController cast = new CastController(castPlayer, plugin);
        idle();
        // The page may seek before any session: there is nothing to seek yet.
        castPlayer.seek(1);
        idle();

        // The page listens for sessions; a session starts and the page switches to casting.
        ((CastPlugin) shadowOf(webView).getJavascriptInterface("NativeCastPlugin")).addSessionManagerListener();
        idle();
        CastSession session = new CastSession("session-1", new CastDevice("Living room"));
        castContext.getSessionManager().startSession(session);
        // Checked without idling: starting the session on the session manager is enough for the
        // controller to report a connection.
        assertTrue(cast.isConnected());
        assertEquals(List.of("playerInstance.plugins.casting.startCasting();"), scripts);

        // The page casts its current item: the default source, 5 s in, with its VTT captions.
        scripts.clear();
        // The second source is marked default and is the one expected on the receiver, so the
        // default flag wins over list order.
        String item = "{\"title\":\"Clip\",\"sources\":[{\"file\":\"https://example.com/low.mp4\"},"
                + "{\"file\":\"https://example.com/hd.m3u8\",\"default\":true}],\"tracks\":["
                + captionSerializer.toJson(english) + "]}";
        ((JsCastBridge) shadowOf(webView).getJavascriptInterface("NativeCastProvider")).setCastMediaItem(item, 0, 5, false);
        idle();
        RemoteMediaClient client = session.getRemoteMediaClient();
        JSONObject media = client.getCurrentItem().toJson().getJSONObject("media");
        assertEquals("https://example.com/hd.m3u8", media.getString("contentId"));
        assertEquals("application/x-mpegurl", media.getString("contentType"));
        assertEquals(5000, client.getApproximateStreamPosition());
        assertEquals(2, client.getPlayerState());
        JSONObject captions = new JSONObject().put("tracks", captionSerializer.listToJson(
                List.of(new Caption.Builder().file("off").label("Off").build(), english))).put("track", 1);
        // Order matters here: the captions list first, then loadComplete, then the playing state.
        assertEquals(List.of("playerInstance.trigger('captionsList', " + captions + ");",
                "playerInstance.plugins.casting.loadComplete();",
                "playerInstance.plugins.casting.setState('playing');"), scripts);
        // The receiver holds exactly one active track, matching the item's one caption track.
        assertEquals(1, client.getMediaStatus().getActiveTrackIds().length);

        // The page drives the receiver, which reports its states back.
        scripts.clear();
        castPlayer.pause();
        idle();
        assertEquals(3, client.getPlayerState());
        castPlayer.play();
        castPlayer.volume(40);
        idle();
        // The page's 0-100 volume maps to the receiver's 0-1 scale, so 40 becomes 0.4.
        assertEquals(0.4, client.getMediaStatus().getStreamVolume(), 1e-9);
        // The page reads the volume back on its own thread, on its 0-100 scale.
        double[] volume = new double[1];
        // The loop keeps draining the paused main looper while the thread runs, so any work the
        // call posts there can finish; without it the thread could wait forever.
        Thread bridge = new Thread(() -> volume[0] = castPlayer.getVolume());
        bridge.start();
        while (bridge.isAlive()) {
            idle();
        }
        assertEquals(40, volume[0], 1e-9);
        castPlayer.seek(30.5);
        // Plain idle is not enough here: the clock has to advance before the 30.5 s seek shows on
        // the client as 30500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(30500, client.getApproximateStreamPosition());
        // No idle follows, so both rate scripts are expected at once: one for the page's player
        // and one for the casting plugin.
        new CastPlaybackController(page, PlayerLayerTest.model(handler, playlistRelay, new GeneralEventRelay(handler), null),
                cast, null).setPlaybackRate(1.5f);
        // Setting the volume sends no script; the rest follow call order: pause, play, seek, then
        // the two rate scripts.
        assertEquals(List.of("playerInstance.plugins.casting.setState('paused');",
                "playerInstance.plugins.casting.setState('playing');",
                "playerInstance.plugins.casting.triggerSeeked();",
                "playerInstance.setPlaybackRate(1.5);",
                "playerInstance.plugins.casting.triggerPlaybackRateChanged(1.5);"), scripts);

        // The receiver's progress becomes time events for the player and the page.
        scripts.clear();
        List<TimeEvent> times = new ArrayList<>();
        seekRelay.addListener(SeekEventType.TIME, (VideoPlayerEvents.OnTimeListener) times::add);
        // Progress arrives in milliseconds: 1500 and 60000 become 1.5 and 60 s, and with the
        // session's own client the seekable range runs from 0 to the 60 s duration.
        new CastPlaybackListener(castContext, client, stateSender, seekRelay, listenerSeekRelay,
                new MediaStatusLogger(), player).onProgressUpdated(1500, 60000);
        idle();
        assertEquals(1.5, times.get(0).getPosition(), 0);
        assertEquals(60, times.get(0).getDuration(), 0);
        assertEquals(List.of("playerInstance.plugins.casting.triggerTime(1.5,60.0,{\"start\":0,\"end\":60});"), scripts);
        // A live stream's seekable range, which the receiver gives in milliseconds, reaches the page in seconds.
        scripts.clear();
        // Only the live seekable range is overridden, 30000 to 90000 ms, so the range becomes
        // start 30 and end 90, while position and duration come from the 75000 and 90000
        // arguments.
        new CastPlaybackListener(castContext, new RemoteMediaClient() {
            @Override
            public long getApproximateLiveSeekableRangeStart() {
                return 30000;
            }

            @Override
            public long getApproximateLiveSeekableRangeEnd() {
                return 90000;
            }
        }, stateSender, seekRelay, listenerSeekRelay, new MediaStatusLogger(), player).onProgressUpdated(75000, 90000);
        idle();
        assertEquals(List.of("playerInstance.plugins.casting.triggerTime(75.0,90.0,{\"start\":30,\"end\":90});"), scripts);

        // The session ends: the receiver stops and playback returns to the device.
        scripts.clear();
        // The true argument asks the Cast SDK to stop the receiver as the session ends.
        castContext.getSessionManager().endCurrentSession(true);
        assertFalse(cast.isConnected());
        assertTrue(scripts.contains("playerInstance.plugins.casting.stopCasting();"));
        // An ordinary end is no error.
        assertFalse(scripts.toString().contains("warning"));
    }
}
