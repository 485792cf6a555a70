// Stand-in for com.google.android.gms.cast.MediaQueueData (Google Cast SDK): queue settings of a load; none are set here.
package com.google.android.gms.cast;

public class MediaQueueData {

    public static class Builder {
        public MediaQueueData build() {
            return new MediaQueueData();
        }
    }
}
