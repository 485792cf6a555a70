package com.jwplayer.pub.api.media.playlists;

/**
 * Metadata an app attaches to a time range of a playlist item; its listeners hear of it between
 * startTime and endTime (seconds).
 */
public class ExternalMetadata {
    private final int id;
    private final double startTime;
    private final double endTime;

    /**
     * Both times are stored unchecked, so an endTime before startTime is kept as given.
     */
    public ExternalMetadata(int id, double startTime, double endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }
}
