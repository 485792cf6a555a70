// Stand-in for the Google IMA ads SDK's Ad: one ad as the ad service describes it. Only the
// members this SDK calls; the service fills it, so the stand-in has no implementation.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    AdPodInfo getAdPodInfo();

    String getContentType();

    boolean isLinear();

    String getTitle();

    String getAdId();

    String getUniversalAdIdRegistry();

    String getUniversalAdIdValue();
}
