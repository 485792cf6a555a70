package com.longtailvideo.jwplayer.bridge;

/**
 * Ad events of the native ad players (IMA, DAI) passed on to the page; each takes the event's JSON.
 */
public interface AdEventHandler {
    /**
     * The methods return nothing, so a caller learns nothing about whether the page received the
     * event.
     */
    void triggerAdComplete(String eventJson);

    void triggerAdPlay(String eventJson);

    void triggerAdPause(String eventJson);

    void triggerAdClick(String eventJson);

    void triggerAdSkipped(String eventJson);

    void triggerAdImpression(String eventJson);

    void triggerAdViewableImpression(String eventJson);

    void triggerAdTime(String eventJson);

    void triggerAdError(String eventJson);

    void triggerAdRequest(String eventJson);

    void triggerAdBreakStart(String eventJson);

    void triggerAdBreakEnd(String eventJson);
}
