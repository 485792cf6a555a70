package com.jwplayer.ima;

import static org.junit.Assert.assertEquals;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.JWPlayerImpl;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * The app's IMA settings and the DAI stream player, through the example app's player; the test
 * plays the page's IMA and DAI plugins on the native bridges the player registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ImaSettingsAndDaiTest {
    private final PlayerPage fixture = new PlayerPage();

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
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
                .advertisingConfig(new ImaAdvertisingConfig(Arrays.asList(
                        new AdBreak.Builder().tag("https://ads.example/pre.xml").offset("pre")
                                .customParams(Collections.singletonMap("section", "news")).build(),
                        new AdBreak.Builder().tag("https://ads.example/post.xml").offset("post").build()), settings))
                .build());
        // The setup the player holds for its page until the license: its advertising JSON.
        PlayerCore core = field(fixture.player, JWPlayerImpl.class, "coreController");
        JSONObject advertising = new JSONObject(core.pending.args).getJSONObject("advertising");
        assertEquals("news", advertising.getJSONArray("schedule").getJSONObject(0)
                .getJSONObject("custParams").getString("section"));

        // The page's IMA plugin passes the settings it was given to init.
        fixture.licensed();
        ImaNativeBridge ima = fixture.bridge("ImaNativePlugin");
        ima.init(advertising.getJSONObject("imaSdkSettings").toString(), "token");
        PlayerPage.idle();
        assertEquals(Arrays.asList("de", "viewer-77", 6), Arrays.asList(ima.adSettings.getLanguage(),
                ima.adSettings.getPpid(), ima.adSettings.getMaxRedirects()));
    }
}
