// Stand-in for com.google.android.gms.cast.MediaLoadRequestData (Google Cast SDK): what a load asks the receiver for.
// The getters of media, autoplay and start time are read by the RemoteMediaClient stand-in.
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    /**
     * Null unless set, unlike the Cast SDK, whose builder defaults autoplay to true.
     */
    private Boolean autoplay;
    private MediaQueueData queueData;
    private long currentTime;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public MediaQueueData getQueueData() {
        return queueData;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            data.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            data.autoplay = autoplay;
            return this;
        }

        public Builder setQueueData(MediaQueueData queueData) {
            data.queueData = queueData;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            data.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return data;
        }
    }
}
