/*
 * Decides whether a license edition may use a feature and logs any mismatch. A static table, built
 * once when the class loads, lists the allowed editions for each feature; checkFeature and
 * checkSetupLicense consult it, and getRequiredFeatures works out from a PlayerConfig which
 * features need checking.
 */
package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.util.Log;

import com.jwplayer.pub.api.configuration.ads.dai.ImaDaiAdvertisingConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.utils.PlaybackUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class LicenseChecker {

    // Maps each feature to the license editions that are allowed to use it
    private static final HashMap<LicenseFeature, LicenseEdition[]> featureEditions;

    static {
        featureEditions = new HashMap<LicenseFeature, LicenseEdition[]>();

        // Only the six features named in the cases get an entry, and each gets the same five
        // editions; any other feature has no entry in the map.
        for (LicenseFeature feature : LicenseFeature.values()) {
            switch (feature) {
                case CASTING:
                case RECOMMENDATIONS:
                case IMA_DAI:
                case ADS:
                case DRM:
                case SETUP:
                    featureEditions.put(feature, new LicenseEdition[] {
                        LicenseEdition.ENTERPRISE,
                        LicenseEdition.UNLIMITED,
                        LicenseEdition.LEGACY_ADS,
                        LicenseEdition.TRIAL,
                        LicenseEdition.DEVELOPER,
                    });
                    break;
                default:
                    break;
            }
        }
    }

    // Check that this edition of key includes permission to run a particular feature
    public static boolean checkFeature(Context context, LicenseFeature feature, LicenseEdition edition) {
        boolean isEditionAllowed = isEditionAllowed(feature, edition);

        if (!isEditionAllowed) {
            // Only logs; the caller receives false and decides what to do.
            Log.e("LICENSE ERROR", context.getString(R.string.invalid_key_edition, edition));
        }

        return isEditionAllowed;
    }

    private static boolean isEditionAllowed(LicenseFeature feature, LicenseEdition edition) {
        LicenseEdition[] allowedEditions = featureEditions.get(feature);

        // Linear scan over at most five editions, matching by identity.
        for (LicenseEdition allowedEdition : allowedEditions) {
            if (allowedEdition == edition) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports problems through the log only and returns nothing, so callers cannot tell from this
     * method whether setup should go ahead.
     */
    public static void checkSetupLicense(Context context, LicenseEdition edition, long expiresTime) {
        boolean isEditionAllowed = isEditionAllowed(LicenseFeature.SETUP, edition);

        if (!isEditionAllowed) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_edition_not_valid_for_player, edition));
        }

        // An INVALID edition with a positive expiry is reported as expired and stops here. For
        // example, INVALID with expiresTime 1 logs the expired message and skips the check below,
        // while INVALID with expiresTime 0 logs only the edition message above.
        if (edition == LicenseEdition.INVALID && expiresTime > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_has_expired));
            return;
        }

        boolean validEdition = edition == LicenseEdition.TRIAL  || edition == LicenseEdition.DEVELOPER;
        boolean hasExpiredTime = expiresTime > 0L;

        // Only TRIAL and DEVELOPER may carry an expiry. For example, ENTERPRISE with expiresTime 5
        // logs the expiration message, while TRIAL with 5 logs nothing here.
        if (!validEdition && hasExpiredTime) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_contains_expiration));
        }
    }

    public static LicenseFeature[] getRequiredFeatures(PlayerConfig playerConfig) {
        List<LicenseFeature> featureList = new LinkedList<>();

        //begin ads
        if (PlaybackUtils.hasAds(playerConfig.getAdvertisingConfig(), playerConfig.getPlaylist())) {
            featureList.add(LicenseFeature.ADS);
        }

        //begin drm
        if (PlaybackUtils.hasDrmCallback(playerConfig.getPlaylist())) {
            featureList.add(LicenseFeature.DRM);
        }

        // begin ima dai - manifest level
        boolean hasManifestDAI = false;
        if (playerConfig.getAdvertisingConfig() != null &&
                playerConfig.getAdvertisingConfig() instanceof ImaDaiAdvertisingConfig) {
            hasManifestDAI = true;
            featureList.add(LicenseFeature.IMA_DAI);
        }

        // begin ima dai - playlist level
        if (!hasManifestDAI && playerConfig.getPlaylist() != null) {
            for (PlaylistItem item : playerConfig.getPlaylist()) {
                if (item.getImaDaiSettings() != null) {
                    featureList.add(LicenseFeature.IMA_DAI);
                    break;
                }
            }
        }

        // Features come out in the order ADS, DRM, IMA_DAI; if none apply, the array is empty.
        return featureList.toArray(new LicenseFeature[featureList.size()]);
    }
}
