package com.longtailvideo.jwplayer.vast;

/**
 * What the buttons of the VAST ad view ask for. openClickThrough belongs to the fullscreen button;
 * a tap on the ad itself is onAdClick.
 */
public interface VastPlaybackListener {
    void openClickThrough();

    void playAd();

    void pauseAd();

    void skipAd();

    void onAdClick();

    boolean isPipSupported();

    void togglePip();
}
