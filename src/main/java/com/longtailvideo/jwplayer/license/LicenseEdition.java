package com.longtailvideo.jwplayer.license;

/**
 * License editions by the names the page reports them (upper-cased; "ads" is LEGACY_ADS).
 * FREE, PREMIUM and PLATINUM are editions no longer sold.
 */
public enum LicenseEdition {
    ENTERPRISE,
    UNLIMITED,
    LEGACY_ADS,
    TRIAL,
    DEVELOPER,
    INVALID,
    FREE,
    PREMIUM,
    PLATINUM
}
