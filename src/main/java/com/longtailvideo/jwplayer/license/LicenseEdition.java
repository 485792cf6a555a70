package com.longtailvideo.jwplayer.license;

/**
 * License editions as the page reports them, upper-cased ("ads" is LEGACY_ADS). FREE, PREMIUM and
 * PLATINUM are past their end of sale; INVALID is a key that did not verify.
 */
public enum LicenseEdition {
    FREE, PREMIUM, PLATINUM, ENTERPRISE, UNLIMITED, LEGACY_ADS, TRIAL, DEVELOPER, INVALID
}
