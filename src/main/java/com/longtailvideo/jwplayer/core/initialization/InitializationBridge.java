/*
 * Registers itself with the WebView as "InitializationHandler" so page script can report license
 * details. storeKeyInformation maps the edition string, runs the setup license check, stores the
 * license on the shared session, and replays one core call held back until then.
 */
package com.longtailvideo.jwplayer.core.initialization;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.license.LicenseInfo;
import com.longtailvideo.jwplayer.license.LicenseChecker;
import com.longtailvideo.jwplayer.license.LicenseEdition;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class InitializationBridge {
    private final Context context;
    private final PlayerContext session;

    public InitializationBridge(Context context, WebView webView, Handler uiHandler, PlayerContext session) {
        this.context = context;
        this.session = session;
        // Registration is posted to the UI handler rather than done in the constructor.
        uiHandler.post(() -> webView.addJavascriptInterface(this, "InitializationHandler"));
    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String version) {}

    @JavascriptInterface
    public final void storeKeyInformation(String editionStr, String key, long expirationDate) {
        // "ads" in any case maps to LEGACY_ADS. Other names are upper-cased with Locale.US, so
        // "premium" gives PREMIUM. An unknown name throws IllegalArgumentException.
        LicenseEdition edition = LicenseEdition.valueOf((editionStr.toUpperCase(Locale.US).equals("ADS") ? "LEGACY_ADS" : editionStr).toUpperCase(Locale.US));
        LicenseInfo licenseInfo = new LicenseInfo(edition, key, expirationDate);

        // If this check throws, session.license is left unchanged and no pending call is replayed.
        LicenseChecker.checkSetupLicense(context, edition, expirationDate);

        session.license = licenseInfo;

        PlayerCore core = session.core;

        // Replay the call that was held back until the license was known
        if (core.pending != null) {
            core.dispatcher.invoke(core.pending.method, core.pending.args, true, core.pending.callback);
            // Cleared after the replay so a later call does not run it again. If invoke throws,
            // pending stays set.
            core.pending = null;
        }

        List<String> expiredEditions = Arrays.asList("FREE", "PLATINUM", "PREMIUM");
        // Only FREE, PLATINUM and PREMIUM trigger the error-level log under the tag "Important".
        if (expiredEditions.contains(licenseInfo.edition.name())) {
            Log.e("Important", context.getResources().getString(R.string.eos_console_message));
        }
        context.getResources().getString(R.string.amazon_sdk_notice);
    }
}
