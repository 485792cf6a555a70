package com.longtailvideo.jwplayer.vast;

/**
 * What the buttons of the VAST ad view ask for. toggleFullscreen belongs to the fullscreen button;
 * a tap on the ad itself is onAdClick.
 */
public interface VastPlaybackListener {
    void toggleFullscreen();

    void playAd();

    void pauseAd();

    void skipAd();

    void onAdClick();

    boolean isPipSupported();

    void togglePip();
}
