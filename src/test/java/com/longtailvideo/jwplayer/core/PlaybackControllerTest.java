/*
 * Checks that PlaybackController holds back the page's setup call until the page reports its
 * license information. The test wires the controller to real relays, to a PlayerLayer model from
 * PlayerLayerTest.model and to a CastPlaybackController, then registers an InitializationBridge on
 * the same WebView and PlayerContext. After setup, the config is stored and the SETUP event is
 * fired, but no script has reached the WebView yet. Only the call to storeKeyInformation on the
 * bridge releases the held setup script.
 */
package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelper;
import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelperProvider;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.player.lifecycle.events.listeners.CastLifecycleListener;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.initialization.InitializationBridge;
import com.longtailvideo.jwplayer.related.AdsPlayerBridge;
import com.longtailvideo.jwplayer.related.RelatedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    /** A lifecycle that stays created: the controller only registers on it. */
    public static final Lifecycle LIFECYCLE = new Lifecycle() {
        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {
        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {
        }

        @NonNull
        @Override
        public State getCurrentState() {
            return State.CREATED;
        }
    };

    @Test
    public void setupReachesThePageOnceItReportsItsLicense() {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(context);
        Handler handler = new Handler(Looper.getMainLooper());
        PlayerContext page = new PlayerContext(context, webView);
        GeneralEventRelay generalRelay = new GeneralEventRelay(handler);
        PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
        // The model shares the playlist and general relays with the controller, so the SETUP event
        // the controller raises reaches the listener added to generalRelay. A null config leaves
        // the model without a configuration of its own.
        PlayerLayer model = PlayerLayerTest.model(handler, playlistRelay, generalRelay, null);
        CastPlaybackController commands = new CastPlaybackController(page, model, null, null);
        PlayerConfigJsonHelper configJson = PlayerConfigJsonHelperProvider.providePlayerConfigJsonHelperInstance();
        // Collaborators the setup path does not touch are passed as null. The same page, model and
        // helper instances are shared with the objects above.
        PlaybackController core = new PlaybackController(LIFECYCLE, webView, playlistRelay, generalRelay, model, null, null,
                page, new StateHolder(), configJson, new RelatedManager(new AdsPlayerBridge(null)), null, null, commands);
        // The bridge registers itself on the WebView as "InitializationHandler", which is the name
        // the test later uses to fetch it.
        new InitializationBridge(context, webView, handler, page);
        List<LifecycleEvent> setups = new ArrayList<>();
        // The cast picks the listener interface the relay accepts for SETUP, and setups::add
        // records every event it delivers.
        generalRelay.addListener(SetupEventType.SETUP, (CastLifecycleListener) setups::add);

        PlayerConfig config = new PlayerConfig.Builder()
                .playlist(Collections.singletonList(new PlaylistItem.Builder().file("https://example.com/a.mp4").build()))
                .build();
        core.setup(config);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is evaluated yet, even after idling, because the page has not reported its
        // license.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertSame(config, core.getConfig());
        // The first SETUP event carries the very config instance that was passed to setup.
        assertSame(config, setups.get(0).playerConfig);

        // The page reports its license info: a refused edition is logged, and the setup is sent.
        ((InitializationBridge) shadowOf(webView).getJavascriptInterface("InitializationHandler"))
                .storeKeyInformation("invalid", "", 0L);
        // Draining the looper lets the bridge replay the held setup call.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected script is built with the same JSON helper the controller received, so the
        // test does not depend on the serialized form of the config.
        assertEquals("playerInstance.setup(" + configJson.toJson(config) + ");",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
