// Stand-in for the Google IMA ads SDK's AdPodInfo: where an ad sits in its pod (times in
// seconds). Only the members this SDK calls; the ad service fills it.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    int getAdPosition();

    int getTotalAds();

    double getTimeOffset();

    double getMaxDuration();
}
