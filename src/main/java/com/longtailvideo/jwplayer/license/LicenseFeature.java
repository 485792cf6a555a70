package com.longtailvideo.jwplayer.license;

/**
 * Features whose use a license edition must allow.
 */
public enum LicenseFeature {
    SETUP, ADS, DRM, IMA_DAI, CASTING, RECOMMENDATIONS
}
