/*
 * Reads ad settings from JSON into the SDK's ad enums, falling back to fixed defaults when a field
 * is missing or empty.
 */
package com.longtailvideo.jwplayer.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdCompanionType;
import com.jwplayer.pub.api.media.ads.AdPosition;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigParser {
    public static final AdClient DEFAULT_CLIENT = AdClient.VAST;
    public static final AdPosition DEFAULT_POSITION = AdPosition.UNKNOWN;
    public static final AdCompanionType DEFAULT_COMPANION_TYPE = AdCompanionType.HTML;

    @NonNull
    public static AdClient parseClient(@NonNull JSONObject adConfig) {
        // optString gives "" for a missing key, so a config with no client means VAST.
        String client = adConfig.optString("client");
        return TextUtils.isEmpty(client) ? DEFAULT_CLIENT : AdClient.valueByName(client);
    }

    @NonNull
    public static AdPosition parseAdPosition(@NonNull JSONObject bridgeAdBreak) {
        String adPosition = bridgeAdBreak.optString("adposition");
        if (adPosition.isEmpty()) {
            adPosition = bridgeAdBreak.optString("offset");
        }

        // "offset" is tried when "adposition" is empty. With both empty, a missing "adposition"
        // key means pre-roll and a present but empty one gives UNKNOWN; {"offset":"post"} goes to
        // fromString("post").
        if (adPosition.isEmpty() && !bridgeAdBreak.has("adposition")) {
            return AdPosition.PRE;
        } else {
            return adPosition.isEmpty() ? DEFAULT_POSITION : AdPosition.fromString(adPosition);
        }
    }

    @NonNull
    public static AdCompanionType parseCompanionType(@NonNull JSONObject bridgeCompanion) {
        String type = bridgeCompanion.optString("type");
        // Upper-cased in a fixed locale, so "html" finds HTML; a name with no matching constant
        // makes valueOf throw IllegalArgumentException.
        return type.isEmpty() ? DEFAULT_COMPANION_TYPE : AdCompanionType.valueOf(type.toUpperCase(Locale.US));
    }

    public static Integer optInteger(@NonNull JSONObject json, @NonNull String key, Integer fallback) throws JSONException {
        // get throws JSONException for a missing key. A stored Long, Double or numeric string
        // yields the fallback.
        if (json.get(key) instanceof Integer) {
            return json.getInt(key);
        } else {
            return fallback;
        }
    }
}
