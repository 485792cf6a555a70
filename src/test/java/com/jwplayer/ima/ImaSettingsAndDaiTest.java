/*
 * Checks that IMA settings and ad-break custom params given in the player config reach the page's
 * IMA plugin, and that the DAI bridge reports ad breaks at the stream's start position. The first
 * test reads the advertising JSON the player holds pending and feeds its `imaSdkSettings` back
 * through the IMA bridge's `init`. The second runs two DAI rounds against the provider registered
 * as provider 0: the provider is set up after the first stream request and already exists for the
 * second. It then checks that a pause followed by a resume emits `adPause` before `adPlay`.
 */
package com.jwplayer.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.JWPlayerImpl;
import com.jwplayer.ima.dai.DaiPluginBridge;
import com.jwplayer.ima.dai.DaiStreamController;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's IMA settings and the DAI stream player, through the example app's player; the test
 * plays the page's IMA and DAI plugins on the native bridges the player registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ImaSettingsAndDaiTest {
    /**
     * A new `PlayerPage` per test, since JUnit builds a fresh instance of the class for each test
     * method.
     */
    private final PlayerPage fixture = new PlayerPage();

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        // `getDeclaredField` does not search superclasses, so `type` must be the class that
        // declares the field; a wrong name throws `NoSuchFieldException`.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong `T` only fails with a `ClassCastException` where the
        // caller assigns the result.
        return (T) field.get(owner);
    }

    @Test
    public void theAppsImaSettingsReachImaThroughTheAdvertisingJson() throws Exception {
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        settings.setLanguage("de");
        settings.setPpid("viewer-77");
        settings.setMaxRedirects(6);
        fixture.player.setup(new PlayerConfig.Builder()
                .playlist(Collections.singletonList(new PlaylistItem.Builder().file("https://example.com/a.mp4").build()))
                .advertisingConfig(new ImaAdvertisingConfig(Collections.singletonList(
                        new AdBreak.Builder().tag("https://ads.example/pre.xml").offset("pre")
                                .customParams(Collections.singletonMap("section", "news")).build()), settings))
                .build());
        // The setup the player holds for its page until the license: its advertising JSON.
        PlayerCore core = field(fixture.player, JWPlayerImpl.class, "coreController");
        // `pending.args` is parsed as a JSON string of the setup arguments, from which the
        // `advertising` object is taken.
        JSONObject advertising = new JSONObject(core.pending.args).getJSONObject("advertising");
        // The break's `customParams` map appears under the key `custParams` in the first schedule
        // entry.
        assertEquals("news", advertising.getJSONArray("schedule").getJSONObject(0)
                .getJSONObject("custParams").getString("section"));

        // The page's IMA plugin passes the settings it was given to init.
        fixture.licensed();
        ImaNativeBridge ima = fixture.bridge("ImaNativePlugin");
        // Passes the settings JSON as the page would; the second argument is an arbitrary token
        // for the test.
        ima.init(advertising.getJSONObject("imaSdkSettings").toString(), "token");
        // Runs the main looper so any work `init` posts is done before `adSettings` is read.
        PlayerPage.idle();
        // The list holds `Integer` 6, so it matches the autoboxed `getMaxRedirects` result.
        assertEquals(Arrays.asList("de", "viewer-77", 6), Arrays.asList(ima.adSettings.getLanguage(),
                ima.adSettings.getPpid(), ima.adSettings.getMaxRedirects()));
    }

    @Test
    public void theDaiStreamPlayerGetsTheContentPlayerMadeAfterItAndOneThatExists() throws Exception {
        fixture.licensed();
        DaiPluginBridge dai = fixture.bridge("DaiNativePlugin");
        ProviderJsBridge provider = fixture.bridge("exoPlayerProvider0");
        ((MediaProviderTracker) fixture.bridge("providerTracker")).setProvider(0);
        // Only `getType` answers; every other method returns null, which would throw on unboxing
        // if the controller called a method returning a primitive.
        AdEvent breakStarts = (AdEvent) Proxy.newProxyInstance(AdEvent.class.getClassLoader(), new Class<?>[]{AdEvent.class},
                (proxy, method, args) -> method.getName().equals("getType") ? AdEvent.AdEventType.AD_BREAK_STARTED : null);
        // A stream player made before the content player, then one made once it exists.
        for (int round = 0; round < 2; round++) {
            // Each round requests the stream again; only round 0 sets up the provider, after the
            // request, so round 1 finds it already in place.
            dai.init();
            dai.requestStream("{\"assetKey\":\"live\",\"apiKey\":\"k\"}", "onLive");
            PlayerPage.idle();
            if (round == 0) {
                // The page plays the stitched stream on provider 0, from 61 s.
                provider.init(PlayerPage.ITEM, "provider0", 0);
                // Start position 61 is the value both rounds later expect in `adBreakStart`.
                provider.setSource("https://dai.example/live.m3u8", "provider0", PlayerPage.ITEM, 61, false, 1);
                provider.load();
            }
            fixture.sends("PlaybackEventHandler", "play", "{\"oldstate\":\"idle\"}");
            // Reads and discards the scripts sent so far, so the `get(0)` below sees the first
            // script sent during the break.
            fixture.sent();
            // IMA's stream manager starts a break; the page resumes the ad during it.
            ((DaiStreamController) field(dai, DaiPluginBridge.class, "controller")).onAdEvent(breakStarts);
            dai.resumeAd();
            String breakStart = fixture.sent().get(0);
            assertTrue(breakStart, breakStart.startsWith("playerInstance.trigger('adBreakStart', ")
                    && breakStart.contains("\"position\":61"));
        }
        // The page pauses the ad break, then resumes it.
        dai.pauseAd(true);
        dai.resumeAd();
        List<String> names = new ArrayList<>();
        for (String script : fixture.sent()) {
            // Reduces each trigger script to its event name, for example
            // `playerInstance.trigger('adPause', …)` to `adPause`; a script that does not match
            // stays whole.
            names.add(script.replaceAll("playerInstance\\.trigger\\('(\\w+)'.*", "$1"));
        }
        // `indexOf` gives -1 when absent, so `contains` is needed: without it a missing `adPause`
        // would let any `adPlay` pass.
        assertTrue(names.toString(), names.indexOf("adPlay") > names.indexOf("adPause") && names.contains("adPause"));
    }
}
