/*
 * Describes the ad about to play in one event built in a single step: the constructor gives the
 * player to Event and stores 35 more arguments in final fields, and every getter returns its field
 * unchanged. The class checks nothing, so the null and -1 conventions rest with the code that
 * constructs it. Beside what AdImpressionEvent carries, it adds break and play ids, the schedule
 * entry, skip texts, companions and viewability.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdCompanion;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.jwplayer.pub.api.media.playlists.MediaFile;

import java.util.List;

/**
 * Sent with the metadata of the ad that is about to play. Optional values the page leaves out
 * are null, or -1 for numbers.
 */
public class AdMetaEvent extends Event {
    private final AdClient client;
    private final String adBreakId;
    private final String adPlayId;
    private final String offset;
    private final String id;
    private final String tag;
    private final AdPosition adPosition;
    /**
     * sequence, witem, wcount and skipOffset are plain ints, so a left-out value arrives as -1;
     * for example a skipOffset of -1 must be read as not given, not as a usable number.
     */
    private final int sequence;
    private final int witem;
    private final int wcount;
    private final String adSystem;
    private final int skipOffset;
    /**
     * May be null when the page sent no schedule; the same type as the schedule held by
     * AdPlayEvent and AdViewableImpressionEvent.
     */
    private final AdScheduleFromEvent adSchedule;
    private final String adTitle;
    private final String description;
    private final String adId;
    private final String creativeId;
    private final String creativeAdId;
    /**
     * Boxed Boolean, so null stands for left out, and unboxing it throws NullPointerException.
     */
    private final Boolean conditionalAdOptOut;
    /**
     * An int here but a String in AdImpressionEvent, so code handling both events needs a
     * conversion for this value.
     */
    private final int vastVersion;
    private final String clickThroughUrl;
    private final String linear;
    private final Boolean mediaFileCompliance;
    /**
     * Arrays and the companions list are kept as the caller's own objects; writes through a getter
     * change what later listeners see.
     */
    private final String[] nonComplianceReasons;
    private final MediaFile mediaFile;
    /**
     * Primitive boolean, so unlike the Boolean fields it has no left-out state: a missing value
     * must already have become true or false.
     */
    private final boolean viewable;
    private final String creativeType;
    private final String[] categories;
    private final String adMessage;
    private final List<AdCompanion> companions;
    private final String skipMessage;
    private final String skipText;
    private final String type;
    private final String universalAdIdRegistry;
    private final String universalAdIdValue;

    /**
     * Long runs of same-typed parameters (many Strings, several ints) mean a misplaced argument
     * still compiles; keep the order matching the fields when arguments are added or moved.
     */
    public AdMetaEvent(
            JWPlayer player, AdClient client, String adBreakId, String adPlayId, String offset,
            String id, String tag, AdPosition adPosition, int sequence, int witem, int wcount,
            String adSystem, int skipOffset, AdScheduleFromEvent adSchedule, String adTitle,
            String description, String adId, String creativeId, String creativeAdId,
            Boolean conditionalAdOptOut, int vastVersion, String clickThroughUrl, String linear,
            Boolean mediaFileCompliance, String[] nonComplianceReasons, MediaFile mediaFile,
            boolean viewable, String creativeType, String[] categories, String adMessage,
            List<AdCompanion> companions, String skipMessage, String skipText, String type,
            String universalAdIdRegistry, String universalAdIdValue) {
        super(player);
        this.client = client;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        this.offset = offset;
        this.id = id;
        this.tag = tag;
        this.adPosition = adPosition;
        this.sequence = sequence;
        this.witem = witem;
        this.wcount = wcount;
        this.adSystem = adSystem;
        this.skipOffset = skipOffset;
        this.adSchedule = adSchedule;
        this.adTitle = adTitle;
        this.description = description;
        this.adId = adId;
        this.creativeId = creativeId;
        this.creativeAdId = creativeAdId;
        this.conditionalAdOptOut = conditionalAdOptOut;
        this.vastVersion = vastVersion;
        this.clickThroughUrl = clickThroughUrl;
        this.linear = linear;
        this.mediaFileCompliance = mediaFileCompliance;
        this.nonComplianceReasons = nonComplianceReasons;
        this.mediaFile = mediaFile;
        this.viewable = viewable;
        this.creativeType = creativeType;
        this.categories = categories;
        this.adMessage = adMessage;
        this.companions = companions;
        this.skipMessage = skipMessage;
        this.skipText = skipText;
        this.type = type;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
    }

    public AdClient getClient() {
        return client;
    }

    public String getAdBreakId() {
        return adBreakId;
    }

    public String getAdPlayId() {
        return adPlayId;
    }

    public String getOffset() {
        return offset;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public int getSequence() {
        return sequence;
    }

    public int getWitem() {
        return witem;
    }

    public int getWcount() {
        return wcount;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public AdScheduleFromEvent getAdSchedule() {
        return adSchedule;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public Boolean getConditionalAdOptOut() {
        return conditionalAdOptOut;
    }

    public int getVastVersion() {
        return vastVersion;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getLinear() {
        return linear;
    }

    public Boolean getMediaFileCompliance() {
        return mediaFileCompliance;
    }

    public String[] getNonComplianceReasons() {
        return nonComplianceReasons;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * Named isViewable, the usual form for a primitive boolean getter; AdViewableImpressionEvent
     * keeps viewable as an int instead.
     */
    public boolean isViewable() {
        return viewable;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String[] getCategories() {
        return categories;
    }

    public String getAdMessage() {
        return adMessage;
    }

    public List<AdCompanion> getCompanions() {
        return companions;
    }

    public String getSkipMessage() {
        return skipMessage;
    }

    public String getSkipText() {
        return skipText;
    }

    public String getType() {
        return type;
    }

    public String getUniversalAdIdRegistry() {
        return universalAdIdRegistry;
    }

    public String getUniversalAdIdValue() {
        return universalAdIdValue;
    }
}
