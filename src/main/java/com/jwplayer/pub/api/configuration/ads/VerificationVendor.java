package com.jwplayer.pub.api.configuration.ads;

import java.util.List;

/**
 * A verification script an ad carries: the vendor, the script's URL, its parameters, and the
 * trackers to call when the script is not run.
 */
public class VerificationVendor {
    private final String vendorName;
    private final String jsResource;
    private final String verificationParameters;
    private final List<String> verificationNotExecutedTrackers;

    /**
     * Fields are stored as given and unchecked. The tracker list is the caller's own list rather
     * than a copy, so later changes to it show through the getter.
     */
    public VerificationVendor(String vendorName, String jsResource, String verificationParameters,
                              List<String> verificationNotExecutedTrackers) {
        this.vendorName = vendorName;
        this.jsResource = jsResource;
        this.verificationParameters = verificationParameters;
        this.verificationNotExecutedTrackers = verificationNotExecutedTrackers;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getJsResource() {
        return jsResource;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }

    public List<String> getVerificationNotExecutedTrackers() {
        return verificationNotExecutedTrackers;
    }
}
