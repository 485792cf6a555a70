// Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast SDK): plain data on the receiver's media.
package com.google.android.gms.cast;

/**
 * Holds only media, active tracks, mute and volume; the SDK's status also reports player state,
 * stream position and idle reason.
 */
public class MediaStatus {
    public static final int IDLE_REASON_FINISHED = 1;

    private final MediaInfo mediaInfo;
    private final long[] activeTrackIds;
    private final boolean mute;
    private final double streamVolume;

    public MediaStatus(MediaInfo mediaInfo, long[] activeTrackIds, boolean mute, double streamVolume) {
        this.mediaInfo = mediaInfo;
        this.activeTrackIds = activeTrackIds;
        this.mute = mute;
        this.streamVolume = streamVolume;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    public boolean isMute() {
        return mute;
    }

    public double getStreamVolume() {
        return streamVolume;
    }
}
