// Stand-in for the Google IMA ads SDK's CuePoint: an ad break in a stream (times in seconds).
// Only the members this SDK calls; the ad service fills it.
package com.google.ads.interactivemedia.v3.api;

public interface CuePoint {
    double getStartTime();

    double getEndTime();

    boolean isPlayed();
}
