/*
 * Copies a parsed IMA settings config into new SDK settings, with ad break autoplay forced on.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;

public final class ImaSettingsFactory {
    /**
     * Create an ImaSdkSettings object with the given parameters
     */
    public static ImaSdkSettings createSettings(ImaSdkFactory sdkFactory, ImaSettingsConfig settings) {
        // A null config yields null, which init treats as its cue to use default settings.
        if (settings == null) {
            return null;
        }
        ImaSdkSettings sdkSettings = sdkFactory.createImaSdkSettings();
        sdkSettings.setAutoPlayAdBreaks(true);
        // Values are copied as given, so a null language passes through and init then fills it
        // from the device locale.
        sdkSettings.setLanguage(settings.language);
        sdkSettings.setMaxRedirects(settings.maxRedirects);
        sdkSettings.setPlayerType(settings.playerType);
        sdkSettings.setPlayerVersion(settings.playerVersion);
        sdkSettings.setPpid(settings.ppid);
        return sdkSettings;
    }
}
