/*
 * Fixes the ad client to VAST through the parent and adds the VMAP tag; the overlay texts and Open
 * Measurement settings pass straight to AdvertisingWithVastCustomizations.
 */
package com.jwplayer.pub.api.configuration.ads;

/**
 * VAST ads scheduled by a VMAP document at tag.
 */
public class VmapAdvertisingConfig extends AdvertisingWithVastCustomizations {
    private final String tag;

    public VmapAdvertisingConfig(String tag, String adMessage, String adPodMessage, String skipMessage,
                                 String skipText, OmidConfig omidConfig) {
        super(adMessage, adPodMessage, skipMessage, skipText, omidConfig);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
