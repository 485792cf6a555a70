// Stand-in for the Google IMA ads SDK's AdProgressInfo: progress of the playing stream ad in
// seconds. Only the members this SDK calls; the ad service fills it.
package com.google.ads.interactivemedia.v3.api;

public interface AdProgressInfo {
    double getDuration();

    double getCurrentTime();
}
