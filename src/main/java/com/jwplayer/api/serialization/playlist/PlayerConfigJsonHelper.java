/*
 * Writes a PlayerConfig into the JSON object the page's setup reads. toJson writes the playlist,
 * playback flags, rates, stretching and related settings in order. It then takes the advertising
 * config from ImaConfigAdapter.applyImaSettings and hands it to advertisingToJson. That method
 * writes the client and VAST messages, then the fields of whichever VMAP or internal IMA type the
 * config is.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.api.config.ads.ima.InternalImaAdvertisingConfig;
import com.jwplayer.api.config.ads.ima.InternalImaVmapAdvertisingConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.configuration.ads.VmapAdvertisingConfig;
import com.longtailvideo.jwplayer.ima.ImaConfigAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player config as the page's setup takes it. Native-only settings (controls, surface) are
 * left out; IMA configs go in their internal form, with the app's IMA SDK settings.
 */
public class PlayerConfigJsonHelper {
    private final PlaylistItemSerializer playlistItemSerializer;
    private final AdBreakSerializer adBreakSerializer;
    private final ImaSettingsSerializer imaSettingsSerializer;

    /**
     * The serializers are supplied from outside, as PlayerConfigJsonHelperProvider does, and kept
     * for every later toJson call.
     */
    public PlayerConfigJsonHelper(PlaylistItemSerializer playlistItemSerializer, AdBreakSerializer adBreakSerializer,
                                  ImaSettingsSerializer imaSettingsSerializer) {
        this.playlistItemSerializer = playlistItemSerializer;
        this.adBreakSerializer = adBreakSerializer;
        this.imaSettingsSerializer = imaSettingsSerializer;
    }

    public JSONObject toJson(PlayerConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("playlist", playlistItemSerializer.toJsonArray(config.getPlaylist()));
            json.put("playlistIndex", config.getPlaylistIndex());
            json.put("autostart", config.getAutostart());
            json.put("mute", config.getMute());
            json.put("displaytitle", config.getDisplayTitle());
            json.put("displaydescription", config.getDisplayDescription());
            json.put("nextupoffset", config.getNextUpOffset());
            // The rates are copied one by one into a JSONArray, keeping their order.
            JSONArray rates = new JSONArray();
            for (double rate : config.getPlaybackRates()) {
                rates.put(rate);
            }
            json.put("playbackRates", rates);
            json.put("stretching", config.getStretching());
            RelatedConfig related = config.getRelatedConfig();
            // Without a related config the "related" key is left out. Inside it, putOpt drops an
            // oncomplete or autoplaytimer that is null.
            if (related != null) {
                json.put("related", new JSONObject()
                        .putOpt("oncomplete", related.getOnComplete())
                        .putOpt("autoplaytimer", related.getAutoPlayTimer()));
            }
            // The advertising config is read from the config that applyImaSettings returns, not
            // from the one passed in. When that has no advertising config, the "advertising" key
            // is not written.
            AdvertisingConfig ads = ImaConfigAdapter.applyImaSettings(config).getAdvertisingConfig();
            if (ads != null) {
                json.put("advertising", advertisingToJson(ads));
            }
        } catch (JSONException e) {
            // A JSONException stops at the failing key, and the keys written before it are still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The "client" key is always present, set to the client name of the config's AdClient, so even
     * a config of an unhandled type produces an object.
     */
    private JSONObject advertisingToJson(AdvertisingConfig ads) throws JSONException {
        JSONObject json = new JSONObject().put("client", ads.getAdClient().getClientName());
        // This check is separate from the chain below, so a config with VAST customizations gets
        // its messages in addition to any tag or schedule.
        if (ads instanceof AdvertisingWithVastCustomizations) {
            AdvertisingWithVastCustomizations vast = (AdvertisingWithVastCustomizations) ads;
            json.putOpt("admessage", vast.getAdMessage())
                    .putOpt("podmessage", vast.getAdPodMessage())
                    .putOpt("skipmessage", vast.getSkipMessage())
                    .putOpt("skiptext", vast.getSkipText());
        }
        // At most one of these branches runs, tried in this order. A config that matches none of
        // them gets only its client and any VAST messages.
        if (ads instanceof VmapAdvertisingConfig) {
            json.putOpt("tag", ((VmapAdvertisingConfig) ads).getTag());
        } else if (ads instanceof InternalImaVmapAdvertisingConfig) {
            InternalImaVmapAdvertisingConfig vmap = (InternalImaVmapAdvertisingConfig) ads;
            // imaSettingsSerializer.toJson returns null for absent settings, and putOpt then
            // leaves "imaSdkSettings" out.
            json.putOpt("tag", vmap.getTag())
                    .putOpt("imaSdkSettings", imaSettingsSerializer.toJson(vmap.getImaSdkSettings()));
        } else if (ads instanceof InternalImaAdvertisingConfig) {
            InternalImaAdvertisingConfig ima = (InternalImaAdvertisingConfig) ads;
            // A null schedule writes no "schedule" key; an empty one writes an empty array.
            if (ima.getSchedule() != null) {
                json.put("schedule", adBreakSerializer.toJsonArray(ima.getSchedule()));
            }
            json.putOpt("imaSdkSettings", imaSettingsSerializer.toJson(ima.getImaSdkSettings()));
        }
        return json;
    }
}
