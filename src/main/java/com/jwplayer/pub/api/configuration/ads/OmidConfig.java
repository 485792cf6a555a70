package com.jwplayer.pub.api.configuration.ads;

import java.util.List;

/**
 * Open Measurement settings of a VAST config: whether verification scripts run, which vendors may
 * run them, and the reference data passed to their sessions.
 */
public class OmidConfig {
    private final boolean omidEnabled;
    private final List<String> allowedVendors;
    private final String customReferenceData;

    /**
     * Stored as passed, without checks; allowedVendors is the caller's own list, so later changes
     * to it show through here.
     */
    public OmidConfig(boolean omidEnabled, List<String> allowedVendors, String customReferenceData) {
        this.omidEnabled = omidEnabled;
        this.allowedVendors = allowedVendors;
        this.customReferenceData = customReferenceData;
    }

    public boolean isOmidEnabled() {
        return omidEnabled;
    }

    public List<String> getAllowedVendors() {
        return allowedVendors;
    }

    public String getCustomReferenceData() {
        return customReferenceData;
    }
}
