/*
 * Static helpers that inspect the playlist and settings before playback and build the
 * configuration JSON string. hasDrmCallback and hasAds scan playlist items for a DRM callback or
 * an ad schedule. buildConfigJson serialises the player config, then adds language, intl,
 * analytics and plugin sections to it.
 */
package com.longtailvideo.jwplayer.utils;

import com.jwplayer.api.serialization.playlist.ApiSettings;
import com.jwplayer.api.serialization.playlist.IntlJsonHelper;
import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelper;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.analytics.DeviceInfo;
import com.longtailvideo.jwplayer.device.DeviceHelper;
import com.longtailvideo.jwplayer.utils.language.LanguageProvider;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackUtils {
    /**
     * Returns true as soon as one item has a DRM callback; a null or empty list gives false.
     */
    public static boolean hasDrmCallback(List<PlaylistItem> playlistItems) {
        if (playlistItems != null) {
            for (PlaylistItem item : playlistItems) {
                if (item.getMediaDrmCallback() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A non-null global advertising config returns true without looking at the list. Otherwise any
     * single item with its own ad schedule is enough, and a null or empty list gives false.
     */
    public static boolean hasAds(AdvertisingConfig ads, List<PlaylistItem> playlistItems) {
        if (ads != null) {
            return true;
        } else {
            if (playlistItems == null)
                return false;
            else {
                for (PlaylistItem item : playlistItems) {
                    if (item.getAdSchedule() != null) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public static String buildConfigJson(PlayerConfig playerConfig, DeviceInfo deviceInfo, DeviceHelper deviceHelper, LanguageProvider languageProvider, PlayerConfigJsonHelper playerConfigJsonHelper, boolean isDaiSDKLoaded, boolean isCastingLinked) {
        JSONObject playbackConfigJson = playerConfigJsonHelper.toJson(playerConfig);
        JSONObject additionalPlugins = new JSONObject();
        try {
            // This second serialisation of the same config is a separate object from the main
            // JSON. Both the dai and ima plugin entries point at this one object.
            JSONObject playbackConfigSdkJson = playerConfigJsonHelper.toJson(playerConfig);
            // internal and related are always added as empty plugin objects, while casting is
            // added only when casting is linked.
            additionalPlugins.put("internal", new JSONObject());
            additionalPlugins.put("related", new JSONObject());
            if (isDaiSDKLoaded) {
                additionalPlugins.put("daiPluginSdk", playbackConfigSdkJson);
                additionalPlugins.put("imaPluginSdk", playbackConfigSdkJson);
            }
            if (isCastingLinked) {
                additionalPlugins.put("casting", new JSONObject());
            }
            playbackConfigJson.put("language", languageProvider.getLanguage());
            playbackConfigJson.put("intl", new IntlJsonHelper().toJson(deviceHelper));
            playbackConfigJson.put("analytics", new ApiSettings().toJson(deviceInfo));
            playbackConfigJson.put("plugins", additionalPlugins);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playbackConfigJson.toString();
    }
}
