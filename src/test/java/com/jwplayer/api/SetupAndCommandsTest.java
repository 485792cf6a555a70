/*
 * Checks three setup and command rules through the example app's player. A setup whose config
 * needs a feature the license lacks is refused with a setup error and a log entry. Seeks are
 * withheld while an ad break runs. A playlist index past the playlist leaves no current item, yet
 * the config still reaches the page.
 */
package com.jwplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Setup and commands through the player of the example app; the test plays the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class SetupAndCommandsTest {
    private final PlayerPage fixture = new PlayerPage();
    private final JWPlayer player = fixture.player;

    /**
     * Builds a one-item config. With no breaks given, the item's ad schedule is null rather than
     * an empty list.
     */
    private static PlayerConfig.Builder config(AdBreak... adSchedule) {
        return new PlayerConfig.Builder().playlist(Arrays.asList(new PlaylistItem.Builder()
                .file("https://example.com/a.mp4").adSchedule(adSchedule.length == 0 ? null : Arrays.asList(adSchedule)).build()));
    }

    /**
     * One preroll break, which is the feature this test's license does not cover.
     */
    private static PlayerConfig withAds() {
        return config(new AdBreak.Builder().tag("https://ads.example/pre.xml").offset("pre").build()).build();
    }

    /** The setup call among the scripts sent since the last look, or null. */
    private String setupSent() {
        return fixture.sent().stream().filter(script -> script.startsWith("playerInstance.setup(")).findFirst().orElse(null);
    }

    @Test
    public void aSetupThatNeedsAFeatureTheLicenseLacksIsRefused() {
        List<String> heard = new ArrayList<>();
        // Collects the message of each setup error.
        player.addListener(EventType.SETUP_ERROR, (VideoPlayerEvents.OnSetupErrorListener) e -> heard.add(e.getMessage()));
        String refusal = fixture.host.get().getString(R.string.invalid_key_edition, "INVALID");
        // Setup is refused both before and after the license arrives. Each refusal reports the
        // same message, no setup script goes out, and the message is also logged under the LICENSE
        // ERROR tag.
        player.setup(withAds());
        fixture.licensed();
        player.setup(withAds());
        PlayerPage.idle();
        assertNull(setupSent());
        assertEquals(Arrays.asList(refusal, refusal), heard);
        assertTrue(ShadowLog.getLogsForTag("LICENSE ERROR").stream().anyMatch(item -> item.msg.equals(refusal)));

        // The same license accepts a config without ads.
        player.setup(config().build());
        assertTrue(setupSent() != null);
    }

    @Test
    public void seeksAreHeldBackDuringAnAdBreak() {
        fixture.plays();
        fixture.sends("AdvertisingEventHandler", "adBreakStart", "{\"client\":\"vast\",\"adPosition\":\"pre\",\"tag\":\"t\"}");
        // During the break the seek sends nothing.
        player.seek(30);
        assertEquals(Arrays.asList(), fixture.sent());
        fixture.sends("AdvertisingEventHandler", "adBreakEnd", "{\"client\":\"vast\",\"adPosition\":\"pre\"}");
        // After adBreakEnd, only this second seek goes out, with 30 written as 30.0; the earlier
        // withheld seek is not replayed.
        player.seek(30);
        assertEquals(Arrays.asList("playerInstance.seek(30.0);"), fixture.sent());
    }

    @Test
    public void aPlaylistIndexPastThePlaylistTakesNoItemAndTheConfigGoesOut() {
        // Index 5 is past the single item, so there is no current item, yet the setup JSON still
        // carries playlistIndex 5 unchanged.
        player.setup(config().playlistIndex(5).build());
        assertNull(player.getPlaylistItem());
        fixture.licensed();
        String setup = setupSent();
        assertTrue(setup, setup.contains("\"playlistIndex\":5"));
    }
}
