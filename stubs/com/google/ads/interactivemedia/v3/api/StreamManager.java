// Stand-in for the Google IMA ads SDK's StreamManager: runs the ads of one answered stream
// (DAI) request. Only the members this SDK calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface StreamManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void destroy();

    List<CuePoint> getCuePoints();

    /** Null while no ad plays. */
    AdProgressInfo getAdProgressInfo();

    /** Null while no ad plays. */
    Ad getCurrentAd();

    /** The cue point before the stream time, or null when there is none. */
    CuePoint getPreviousCuePointForStreamTime(double streamTime);
}
