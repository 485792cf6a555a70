// Stand-in for the Google IMA ads SDK's AdError: what went wrong with an ad. Only the members and
// error codes this SDK names; the ad service fills it.
package com.google.ads.interactivemedia.v3.api;

public interface AdError {
    AdErrorCode getErrorCode();

    int getErrorCodeNumber();

    String getMessage();

    enum AdErrorCode {
        UNKNOWN_AD_RESPONSE,
        INTERNAL_ERROR,
        UNKNOWN_ERROR,
        INVALID_ARGUMENTS,
        PLAYLIST_NO_CONTENT_TRACKING,
        ADS_REQUEST_NETWORK_ERROR,
        FAILED_TO_REQUEST_ADS
    }
}
