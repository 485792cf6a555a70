package com.longtailvideo.jwplayer.license;

/**
 * The license info the page reports for its key (InitializationBridge): edition, token and expiry
 * (milliseconds since the epoch, or -1 for none).
 */
public final class LicenseInfo {
    public final LicenseEdition edition;
    public final String key;
    /**
     * Check for -1 before comparing with a clock: read as a time, it would count as long past.
     */
    public final long expirationDate;

    public LicenseInfo(LicenseEdition edition, String key, long expirationDate) {
        this.edition = edition;
        this.key = key;
        this.expirationDate = expirationDate;
    }
}
