// Stand-in for the Google IMA ads SDK's AdErrorEvent and its listener. Only the members this SDK
// calls; the ad service raises it.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
