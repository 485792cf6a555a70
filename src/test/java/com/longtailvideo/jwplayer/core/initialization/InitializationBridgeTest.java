/*
 * Checks what InitializationBridge does once the page reports its license: it logs errors, stores
 * the edition on the PlayerContext and replays calls held until then. The core field is a
 * PlayerCore on the same page whose config is null and which licenses every feature. pageReports()
 * drains the looper, fetches the bridge the WebView holds as "InitializationHandler", calls
 * storeKeyInformation and drains the looper again. errors() collects the ERROR-level messages that
 * ShadowLog captured under one tag.
 */
package com.longtailvideo.jwplayer.core.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.license.LicenseEdition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitializationBridgeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(context);
    private final PlayerContext page = new PlayerContext(context, webView);
    /**
     * Built on the shared page before each test runs; the first test checks its pending field
     * after the replay.
     */
    private final PlayerCore core = new PlayerCore(page) {
        @Override
        public PlayerConfig getConfig() {
            return null;
        }

        @Override
        public boolean licensesFeatures(LicenseEdition edition) {
            return true;
        }
    };

    /**
     * Only ERROR-level entries are kept, so other messages logged under the same tag do not affect
     * the list comparisons.
     */
    private List<String> errors(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.ERROR) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Plays the page: what the bootstrap script reports through "InitializationHandler". */
    private void pageReports(String edition, long expiration) {
        // The first idle runs anything already posted before the interface is fetched from the
        // WebView.
        shadowOf(Looper.getMainLooper()).idle();
        InitializationBridge handler = (InitializationBridge) shadowOf(webView).getJavascriptInterface("InitializationHandler");
        handler.storeKeyInformation(edition, "", expiration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedLicenseIsLoggedKeptAndTheHeldCallReplayed() {
        new InitializationBridge(context, webView, new Handler(Looper.getMainLooper()), page);
        // Passing true holds this call until the license is known, so nothing is evaluated yet.
        page.invoke("setup", "{\"file\":\"a.mp4\"}", true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        pageReports("invalid", 1000L);
        // The "invalid" edition produces exactly two errors, in this order: the edition message
        // with the name in upper case, then the expiry message.
        assertEquals(List.of(context.getString(com.longtailvideo.jwplayer.common.R.string.license_edition_not_valid_for_player, "INVALID"),
                context.getString(com.longtailvideo.jwplayer.common.R.string.license_has_expired)), errors("LICENSE ERROR"));
        assertSame(LicenseEdition.INVALID, page.license.edition);
        // The held setup call is replayed with its payload unchanged, even though the license was
        // refused.
        assertEquals("playerInstance.setup({\"file\":\"a.mp4\"});", shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(core.pending);
    }

    @Test
    public void editionPastItsSaleWithAnExpiryLogsEachRefusal() {
        new InitializationBridge(context, webView, new Handler(Looper.getMainLooper()), page);
        pageReports("free", 1000L);
        // For "free", the second error is the one about the license containing an expiration, and
        // one more ERROR entry appears under the "Important" tag.
        assertEquals(List.of(context.getString(com.longtailvideo.jwplayer.common.R.string.license_edition_not_valid_for_player, "FREE"),
                context.getString(com.longtailvideo.jwplayer.common.R.string.license_contains_expiration)), errors("LICENSE ERROR"));
        assertEquals(List.of(context.getString(R.string.eos_console_message)), errors("Important"));
        assertSame(LicenseEdition.FREE, page.license.edition);
    }
}
