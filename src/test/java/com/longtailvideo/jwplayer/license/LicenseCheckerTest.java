/*
 * Checks LicenseChecker in two ways: which license features a PlayerConfig requires, in a fixed
 * order, and which refusals and expiry problems are written to the log under the LICENSE ERROR
 * tag. Robolectric's ShadowLog captures the log, and licenseErrors reads the messages back in the
 * order logged.
 */
package com.longtailvideo.jwplayer.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.VmapAdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.dai.ImaDaiAdvertisingConfig;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configRequiresAdsDrmAndDaiInOrder() {
        // An item with IMA DAI settings and an item with a DRM callback, together with VMAP ads,
        // require all three features, returned as ADS, DRM, IMA_DAI whatever the playlist order.
        PlaylistItem dai = new PlaylistItem.Builder().file("a.m3u8")
                .imaDaiSettings(new ImaDaiSettings("key", null, null, null, ImaDaiSettings.StreamType.HLS, null)).build();
        PlaylistItem drm = new PlaylistItem.Builder().file("b.mpd").mediaDrmCallback(new com.google.android.exoplayer2.drm.MediaDrmCallback() {
        }).build();
        PlayerConfig config = new PlayerConfig.Builder().playlist(Arrays.asList(dai, drm))
                .advertisingConfig(new VmapAdvertisingConfig("https://ads.test/vmap.xml", null, null, null, null, null)).build();
        assertArrayEquals(new LicenseFeature[] {LicenseFeature.ADS, LicenseFeature.DRM, LicenseFeature.IMA_DAI},
                LicenseChecker.getRequiredFeatures(config));

        // A DAI config counts as ads and as DAI once; a plain item needs nothing.
        PlayerConfig daiConfig = new PlayerConfig.Builder().playlist(Arrays.asList(dai))
                .advertisingConfig(new ImaDaiAdvertisingConfig(null)).build();
        assertArrayEquals(new LicenseFeature[] {LicenseFeature.ADS, LicenseFeature.IMA_DAI},
                LicenseChecker.getRequiredFeatures(daiConfig));
        // A config with no ads and no DAI or DRM item gives an empty array rather than null.
        PlayerConfig plain = new PlayerConfig.Builder().playlist(Arrays.asList(new PlaylistItem.Builder().file("c.mp4").build())).build();
        assertEquals(0, LicenseChecker.getRequiredFeatures(plain).length);
    }

    @Test
    public void refusedEditionsAndExpiriesAreLogged() {
        // Clears the log first so messages from earlier tests are not compared.
        ShadowLog.clear();
        // The FREE edition refuses ADS, returning false and logging one message.
        assertFalse(LicenseChecker.checkFeature(context, LicenseFeature.ADS, LicenseEdition.FREE));
        LicenseChecker.checkSetupLicense(context, LicenseEdition.INVALID, 1000L);
        LicenseChecker.checkSetupLicense(context, LicenseEdition.ENTERPRISE, 1000L);
        LicenseChecker.checkSetupLicense(context, LicenseEdition.TRIAL, 1000L);
        LicenseChecker.checkSetupLicense(context, LicenseEdition.DEVELOPER, 0L);
        // Five checks give four messages, so one of the setup checks logs nothing; messages are
        // compared in the order logged.
        assertEquals(Arrays.asList(
                "The license key edition FREE does not allow this feature.",
                "The license key edition INVALID is not valid for this player.",
                "The license key has expired.",
                "The license key carries an expiration date that its edition may not have."), licenseErrors());
    }

    /**
     * Gathers the text of each entry logged under the LICENSE ERROR tag, oldest first.
     */
    private static List<String> licenseErrors() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LICENSE ERROR")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
