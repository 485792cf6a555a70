/*
 * Bundles everything known about one shown ad into a single event. The constructor passes the
 * player to Event and stores its 25 further arguments in final fields, and each getter returns one
 * field unchanged. Nothing is validated or defaulted here, so the null and -1 conventions of the
 * class comment must already be applied by the code that builds the event.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.ads.VerificationVendor;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.jwplayer.pub.api.media.ads.VmapInfo;
import com.jwplayer.pub.api.media.playlists.MediaFile;

import java.util.List;

/**
 * Sent when an ad is counted as shown, with what the ad response says of it. Optional values the
 * page leaves out are null (podcount and sequence: -1).
 */
public class AdImpressionEvent extends Event {
    private final AdPosition adPosition;
    private final String adSystem;
    private final String adTitle;
    private final String adId;
    private final String clickThroughUrl;
    private final AdClient client;
    private final String creativeType;
    private final String linear;
    private final MediaFile mediaFile;
    private final String tag;
    /**
     * A String here, whereas AdMetaEvent holds vastVersion as an int.
     */
    private final String vastVersion;
    private final String wrapper;
    private final VmapInfo vmapInfo;
    private final String universalAdIdRegistry;
    private final String universalAdIdValue;
    /**
     * Boxed so that null can mean the value was left out; unboxing a null Boolean into a boolean
     * throws NullPointerException.
     */
    private final Boolean conditionalAdOptOut;
    /**
     * Arrays are stored and later returned as the same object, so a listener that writes into one
     * alters the event for every other listener.
     */
    private final String[] categories;
    private final Boolean mediaFileCompliance;
    private final String[] nonComplianceReasons;
    private final String creativeId;
    private final String creativeAdId;
    /**
     * Primitive ints cannot be null, which is why a left-out podcount or sequence is -1; check for
     * -1 before using either as a count or position.
     */
    private final int podcount;
    private final int sequence;
    /**
     * Same list reference the caller passed; no copy is taken.
     */
    private final List<VerificationVendor> adVerifications;
    /**
     * Integer, unlike the int skipOffset of AdMetaEvent, so a left-out value is null here rather
     * than -1, and unboxing it then throws NullPointerException.
     */
    private final Integer skipOffset;

    /**
     * Many adjacent parameters share a type (runs of Strings, podcount and sequence both int), so
     * a misplaced argument still compiles; match each one by name against the field list when
     * adding or reordering.
     */
    public AdImpressionEvent(
            JWPlayer player, AdPosition adPosition, String adSystem, String adTitle, String adId,
            String clickThroughUrl, AdClient client, String creativeType, String linear,
            MediaFile mediaFile, String tag, String vastVersion, String wrapper, VmapInfo vmapInfo,
            String universalAdIdRegistry, String universalAdIdValue, Boolean conditionalAdOptOut,
            String[] categories, Boolean mediaFileCompliance, String[] nonComplianceReasons,
            String creativeId, String creativeAdId, int podcount, int sequence,
            List<VerificationVendor> adVerifications, Integer skipOffset) {
        super(player);
        this.adPosition = adPosition;
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.adId = adId;
        this.clickThroughUrl = clickThroughUrl;
        this.client = client;
        this.creativeType = creativeType;
        this.linear = linear;
        this.mediaFile = mediaFile;
        this.tag = tag;
        this.vastVersion = vastVersion;
        this.wrapper = wrapper;
        this.vmapInfo = vmapInfo;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
        this.conditionalAdOptOut = conditionalAdOptOut;
        this.categories = categories;
        this.mediaFileCompliance = mediaFileCompliance;
        this.nonComplianceReasons = nonComplianceReasons;
        this.creativeId = creativeId;
        this.creativeAdId = creativeAdId;
        this.podcount = podcount;
        this.sequence = sequence;
        this.adVerifications = adVerifications;
        this.skipOffset = skipOffset;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdId() {
        return adId;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public AdClient getClient() {
        return client;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getLinear() {
        return linear;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public String getTag() {
        return tag;
    }

    public String getVastVersion() {
        return vastVersion;
    }

    public String getWrapper() {
        return wrapper;
    }

    public VmapInfo getVmapInfo() {
        return vmapInfo;
    }

    public String getUniversalAdIdRegistry() {
        return universalAdIdRegistry;
    }

    public String getUniversalAdIdValue() {
        return universalAdIdValue;
    }

    public Boolean getConditionalAdOptOut() {
        return conditionalAdOptOut;
    }

    public String[] getCategories() {
        return categories;
    }

    public Boolean getMediaFileCompliance() {
        return mediaFileCompliance;
    }

    public String[] getNonComplianceReasons() {
        return nonComplianceReasons;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public int getPodcount() {
        return podcount;
    }

    public int getSequence() {
        return sequence;
    }

    public List<VerificationVendor> getAdVerifications() {
        return adVerifications;
    }

    public Integer getSkipOffset() {
        return skipOffset;
    }
}
