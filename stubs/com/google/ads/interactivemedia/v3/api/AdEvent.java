// Stand-in for the Google IMA ads SDK's AdEvent, its listener and its event types. Only the
// members and types this SDK names; the ad service raises it.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    enum AdEventType {
        AD_PROGRESS,
        CLICKED,
        STARTED,
        SKIPPED,
        COMPLETED,
        LOG,
        LOADED,
        CONTENT_RESUME_REQUESTED,
        CONTENT_PAUSE_REQUESTED,
        PAUSED,
        RESUMED,
        ALL_ADS_COMPLETED,
        AD_BREAK_STARTED,
        AD_BREAK_ENDED,
        CUEPOINTS_CHANGED
    }
}
