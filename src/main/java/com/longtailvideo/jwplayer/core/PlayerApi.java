package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

/**
 * The player core as the native ad players (IMA, DAI) reach it.
 */
public interface PlayerApi {
    /** The ad cue markers the controls show on the timeline, replacing earlier ones. */
    void setCueMarkers(List<CueMarker> cueMarkers);

    /** The native ad player has started to play an ad. */
    void notifyAdPlaying();

    /** The current item changed under the ad player (a new item, its first frame, a stream torn down). */
    void refresh();
}
