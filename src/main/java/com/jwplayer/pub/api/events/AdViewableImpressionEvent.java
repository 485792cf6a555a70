/*
 * Reports a viewable impression; unlike the other ad events, its constructor takes the schedule as
 * raw JSON and turns it into an AdScheduleFromEvent with the supplied AdScheduleJsonParser, so
 * construction can fail with JSONException. The remaining arguments are stored final as given and
 * read back through plain getters. The 0 and 1 defaults in the class comment must be set by the
 * caller, since the constructor keeps the ints as passed.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.api.serialization.playlist.AdScheduleJsonParser;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sent when an ad has been viewable long enough to count as seen. skipOffset, witem and wcount
 * are 0 when the page leaves them out; viewable is 1 when it does.
 */
public class AdViewableImpressionEvent extends Event {
    private final int skipOffset;
    private final AdScheduleFromEvent adSchedule;
    private final String id;
    private final String tag;
    private final AdClient client;
    private final AdPosition adPosition;
    private final String offset;
    private final int witem;
    private final int wcount;
    private final String adBreakId;
    private final String adPlayId;
    private final int viewable;
    private final String creativeType;
    private final String type;

    /**
     * parser is used only when adSchedule is not null, so a null parser works with a null schedule
     * but throws NullPointerException otherwise; a JSONException from parsing leaves the caller
     * with no event at all.
     */
    public AdViewableImpressionEvent(
            JWPlayer player, int skipOffset, JSONObject adSchedule, String id, String tag,
            AdClient client, AdPosition adPosition, String offset, int witem, int wcount,
            String adBreakId, String adPlayId, int viewable, String creativeType, String type,
            AdScheduleJsonParser parser) throws JSONException {
        // Java requires the Event constructor to run first, so the player is set before the
        // schedule is parsed.
        super(player);
        this.skipOffset = skipOffset;
        // The schedule arrives as the page's JSON; none gives a null schedule.
        this.adSchedule = adSchedule == null ? null : parser.parseJson(adSchedule);
        this.id = id;
        this.tag = tag;
        this.client = client;
        this.adPosition = adPosition;
        this.offset = offset;
        this.witem = witem;
        this.wcount = wcount;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        // An int, not the boolean used in AdMetaEvent; listeners compare it with a number such as
        // 1.
        this.viewable = viewable;
        this.creativeType = creativeType;
        this.type = type;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public AdScheduleFromEvent getAdSchedule() {
        return adSchedule;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public AdClient getClient() {
        return client;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public String getOffset() {
        return offset;
    }

    public int getWitem() {
        return witem;
    }

    public int getWcount() {
        return wcount;
    }

    public String getAdBreakId() {
        return adBreakId;
    }

    public String getAdPlayId() {
        return adPlayId;
    }

    /**
     * Returns the int unchanged; 1 is also what a left-out value becomes, so a 1 alone does not
     * show the page sent it.
     */
    public int getViewable() {
        return viewable;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getType() {
        return type;
    }
}
