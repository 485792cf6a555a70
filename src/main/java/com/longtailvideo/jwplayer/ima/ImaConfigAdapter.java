/*
 * Rewrites a PlayerConfig whose advertising config is one of the public IMA types into the
 * matching internal type. It carries over the ad schedule or the VMAP tag and converts the IMA SDK
 * settings into an ImaSettingsConfig. Each branch rebuilds the config through
 * PlayerConfig.Builder; any other advertising type, or none, comes back unchanged.
 */
package com.longtailvideo.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.config.ads.ima.InternalImaAdvertisingConfig;
import com.jwplayer.api.config.ads.ima.InternalImaVmapAdvertisingConfig;
import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.ima.ImaVmapAdvertisingConfig;

public final class ImaConfigAdapter {

    /**
     * Returns a new PlayerConfig only when a rewrite happens; otherwise it returns the same
     * instance it was given.
     */
    public static PlayerConfig applyImaSettings(PlayerConfig config) {
        if (config.getAdvertisingConfig() instanceof ImaAdvertisingConfig) {
            ImaAdvertisingConfig imaConfig = (ImaAdvertisingConfig) config.getAdvertisingConfig();

            InternalImaAdvertisingConfig.Builder adConfigBuilder = new InternalImaAdvertisingConfig.Builder();
            // The schedule goes into a public builder field directly instead of through a setter.
            adConfigBuilder.schedule = imaConfig.getSchedule();
            adConfigBuilder = adConfigBuilder.imaSdkSettings(toSdkSettings(imaConfig.getImaSdkSettings()));
            InternalImaAdvertisingConfig internalConfig = new InternalImaAdvertisingConfig(adConfigBuilder, (byte) 0);
            config = new PlayerConfig.Builder(config).advertisingConfig(internalConfig).build();
        } else if (config.getAdvertisingConfig() instanceof ImaVmapAdvertisingConfig) {
            ImaVmapAdvertisingConfig imaVmapConfig = (ImaVmapAdvertisingConfig) config.getAdvertisingConfig();

            InternalImaVmapAdvertisingConfig.Builder adConfigBuilder = new InternalImaVmapAdvertisingConfig.Builder();
            // For VMAP only the tag is copied, since the rewrite carries no schedule for this
            // type.
            adConfigBuilder.tag = imaVmapConfig.getTag();
            adConfigBuilder = adConfigBuilder.imaSdkSettings(toSdkSettings(imaVmapConfig.getImaSdkSettings()));
            InternalImaVmapAdvertisingConfig internalConfig = new InternalImaVmapAdvertisingConfig(adConfigBuilder, (byte) 0);
            config = new PlayerConfig.Builder(config).advertisingConfig(internalConfig).build();
        }
        return config;
    }

    private static ImaSettingsConfig toSdkSettings(ImaSdkSettings imaSdkSettings) {
        // With no SDK settings, null is passed on to the internal builder.
        if (imaSdkSettings == null) return null;
        // The arguments follow the constructor's parameter order, so reordering these getters
        // would silently swap values of the same type.
        return new ImaSettingsConfig(
                imaSdkSettings.getSessionId(),
                imaSdkSettings.getPpid(),
                imaSdkSettings.getMaxRedirects(),
                imaSdkSettings.getLanguage(),
                imaSdkSettings.doesRestrictToCustomPlayer(),
                imaSdkSettings.getPlayerType(),
                imaSdkSettings.getPlayerVersion(),
                imaSdkSettings.getAutoPlayAdBreaks(),
                imaSdkSettings.isDebugMode()
        );
    }
}
