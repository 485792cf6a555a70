/*
 * Checks how events travel from the page to listeners. The first test builds a JsEventHandler that
 * registers on the WebView as "SeekEventHandler" and feeds two SeekEventRelays. It then calls
 * onEvent from a background thread, as the page would, and checks that both relays' listeners
 * receive the same TimeEvent on the main looper with the player attached. It also checks that
 * removing a listener stops its delivery. The second test checks an AdvertisingEventRelay's
 * listener-type check and the booleans its add and remove calls return.
 */
package com.longtailvideo.jwplayer.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.core.adevents.SeekEventSource;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventRelayTest {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Test
    public void pageEventReachesTheListenersOfBothRelaysOnTheMainLooper() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // Two relays stand for separate listener groups, one internal and one for the app, and the
        // handler dispatches every page event to both. Their playlist and ad relays are null.
        SeekEventRelay[] relays = {new SeekEventRelay(main, null, null), new SeekEventRelay(main, null, null)};
        JsEventHandler<SeekEventType> seekHandler = new JsEventHandler<>(new Handler(Looper.getMainLooper()), main,
                webView, "SeekEventHandler", SeekEventType.class, new SeekEventSource(), relays);
        // A dynamic proxy returns null from every method. It serves only as an identity for
        // assertSame.
        JWPlayer player = (JWPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JWPlayer.class}, (proxy, method, args) -> null);
        // After this call, the handler attaches this player to each event it builds. The idle
        // drains anything the call posted.
        seekHandler.onPlayerInitialized(player);
        shadowOf(Looper.getMainLooper()).idle();

        List<TimeEvent> internal = new ArrayList<>();
        List<TimeEvent> app = new ArrayList<>();
        List<Boolean> onMainLooper = new ArrayList<>();
        VideoPlayerEvents.OnTimeListener internalListener = event -> {
            internal.add(event);
            // Records whether the listener ran on the main looper, even though the page call comes
            // from another thread.
            onMainLooper.add(Looper.myLooper() == Looper.getMainLooper());
        };
        VideoPlayerEvents.OnTimeListener appListener = app::add;
        relays[0].addListener(SeekEventType.TIME, internalListener);
        relays[1].addListener(SeekEventType.TIME, appListener);

        // The page calls the interface that the WebView holds, on a thread of its own.
        JsEventHandler<?> page = (JsEventHandler<?>) shadowOf(webView).getJavascriptInterface("SeekEventHandler");
        // The page's call runs on a separate thread, and join waits for it. Delivery is still
        // posted to the main looper, so the idle below is what actually runs the listeners.
        Thread bridge = new Thread(() -> page.onEvent("time", "{\"position\":12.5,\"duration\":60}"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, internal.size());
        // Both relays hand out the same event instance, not a separate copy for each relay.
        assertSame(internal.get(0), app.get(0));
        assertEquals(12.5, app.get(0).getPosition(), 0);
        assertEquals(60, app.get(0).getDuration(), 0);
        assertSame(player, app.get(0).getPlayer());
        // Exactly one delivery, and it ran on the main looper.
        assertEquals(List.of(true), onMainLooper);

        relays[1].removeListener(SeekEventType.TIME, appListener);
        // This call comes from the test thread directly; only the internal listener is still
        // registered.
        page.onEvent("time", "{\"position\":13.5,\"duration\":60}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, internal.size());
        assertEquals(1, app.size());
    }

    @Test
    public void relayRefusesListenersOfTheWrongKindAndReportsWhatChanged() {
        AdvertisingEventRelay relay = new AdvertisingEventRelay(main);
        List<AdClickEvent> clicks = new ArrayList<>();
        AdvertisingEvents.OnAdClickListener listener = clicks::add;

        try {
            // The type check happens at registration: a click listener under AD_COMPLETE throws a
            // RuntimeException whose message names the interface the type requires.
            relay.addListener(AdEventType.AD_COMPLETE, listener);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().endsWith("must implement the OnAdCompleteListener interface!"));
        }
        assertTrue(relay.addListener(AdEventType.AD_CLICK, listener));
        // A duplicate add returns false, and the single click counted after dispatch shows the
        // listener was registered once.
        assertFalse(relay.addListener(AdEventType.AD_CLICK, listener));
        relay.dispatch(AdEventType.AD_CLICK, new AdClickEvent(null, AdClient.VAST, "tag", "video"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());

        assertTrue(relay.removeListener(AdEventType.AD_CLICK, listener));
        assertFalse(relay.removeListener(AdEventType.AD_CLICK, listener));
        relay.dispatch(AdEventType.AD_CLICK, new AdClickEvent(null, AdClient.VAST, "tag", "video"));
        // With no listener left, dispatch posts nothing, so the looper is already idle without
        // being drained.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(1, clicks.size());
    }
}
