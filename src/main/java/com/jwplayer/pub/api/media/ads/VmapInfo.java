/*
 * Immutable holder for the id, type and time offset of the VMAP break an ad belongs to, each kept
 * as text exactly as given.
 */
package com.jwplayer.pub.api.media.ads;

/**
 * The VMAP break an ad came from.
 */
public class VmapInfo {
    private final String breakId;
    private final String breakType;
    private final String timeOffset;

    public VmapInfo(String breakId, String breakType, String timeOffset) {
        this.breakId = breakId;
        this.breakType = breakType;
        this.timeOffset = timeOffset;
    }

    public String getBreakId() {
        return breakId;
    }

    public String getBreakType() {
        return breakType;
    }

    public String getTimeOffset() {
        return timeOffset;
    }
}
