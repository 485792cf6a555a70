package com.longtailvideo.jwplayer.bridge;

/**
 * Ad events of the native ad players (IMA, DAI) passed on to the page; each takes the event's JSON.
 */
public interface AdEventHandler {
    void triggerAdComplete(String client);

    void triggerAdPlay(String client);

    void triggerAdPause(String client);

    void triggerAdClick(String client);

    void triggerAdSkipped(String client);

    void triggerAdImpression(String client);

    void triggerAdViewableImpression(String client);

    void triggerAdTime(String client);

    void triggerAdError(String client);

    void triggerAdRequest(String client);

    void triggerAdBreakStart(String client);

    void triggerAdBreakEnd(String client);
}
