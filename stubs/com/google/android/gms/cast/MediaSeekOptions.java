// Stand-in for com.google.android.gms.cast.MediaSeekOptions (Google Cast SDK): where to seek, and whether to play after.
// The getters are read by the RemoteMediaClient stand-in.
package com.google.android.gms.cast;

public class MediaSeekOptions {
    public static final int RESUME_STATE_PLAY = 1;

    private long position;
    private int resumeState;

    public long getPosition() {
        return position;
    }

    public int getResumeState() {
        return resumeState;
    }

    public static class Builder {
        private final MediaSeekOptions options = new MediaSeekOptions();

        public Builder setPosition(long position) {
            options.position = position;
            return this;
        }

        public Builder setResumeState(int resumeState) {
            options.resumeState = resumeState;
            return this;
        }

        public MediaSeekOptions build() {
            return options;
        }
    }
}
