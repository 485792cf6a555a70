// Stand-in for the Google IMA ads SDK's StreamDisplayContainer: the stream player, ad view group
// and control overlays of a DAI stream. Only the members this SDK calls; it holds what it is
// given.
package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.List;

public final class StreamDisplayContainer {
    private VideoStreamPlayer videoStreamPlayer;
    private ViewGroup adContainer;
    private final List<View> controlsOverlays = new ArrayList<>();

    StreamDisplayContainer() {
    }

    public void setVideoStreamPlayer(VideoStreamPlayer videoStreamPlayer) {
        this.videoStreamPlayer = videoStreamPlayer;
    }

    public VideoStreamPlayer getVideoStreamPlayer() {
        return videoStreamPlayer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void registerVideoControlsOverlay(View overlay) {
        controlsOverlays.add(overlay);
    }
}
