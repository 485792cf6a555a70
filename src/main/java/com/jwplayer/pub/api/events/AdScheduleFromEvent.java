package com.jwplayer.pub.api.events;

import java.util.List;

/**
 * The ad schedule entry an ad event came from: the playlist item, the break id, the break's tags
 * and its offset.
 */
public class AdScheduleFromEvent {
    private final int item;
    private final String breakId;
    private final List<String> tags;
    private final String offset;

    /**
     * item is kept as the page sends it. breakId and offset stay as text, and tags is the caller's
     * own list rather than a copy.
     */
    public AdScheduleFromEvent(int item, String breakId, List<String> tags, String offset) {
        this.item = item;
        this.breakId = breakId;
        this.tags = tags;
        this.offset = offset;
    }

    public int getItem() {
        return item;
    }

    public String getBreakId() {
        return breakId;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getOffset() {
        return offset;
    }
}
