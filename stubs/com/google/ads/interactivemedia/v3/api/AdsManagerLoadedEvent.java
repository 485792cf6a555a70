// Stand-in for the Google IMA ads SDK's AdsManagerLoadedEvent: the answer to an ad request (an
// AdsManager) or a stream request (a StreamManager). Only the members this SDK calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();

    StreamManager getStreamManager();
}
