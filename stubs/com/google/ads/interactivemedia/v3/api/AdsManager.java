// Stand-in for the Google IMA ads SDK's AdsManager: plays the ads of one answered ad request.
// Only the members this SDK calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void skip();

    void destroy();

    /** Offsets of the ad breaks in seconds. */
    List<Float> getAdCuePoints();
}
