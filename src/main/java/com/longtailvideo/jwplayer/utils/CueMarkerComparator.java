package com.longtailvideo.jwplayer.utils;

import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.Comparator;

/**
 * Orders cue markers by begin time in seconds, parsed as floats.
 */
public final class CueMarkerComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        CueMarker cue1 = (CueMarker) o1;
        CueMarker cue2 = (CueMarker) o2;

        int order = Float.compare(Float.parseFloat(cue1.getBegin()), Float.parseFloat(cue2.getBegin()));

        // With equal begin times an "ads" cue sorts after the other one; two ads, or two cues
        // that are not ads, are equal.
        if (order == 0)
            return Boolean.compare(cue1.getCueType().equals("ads"), cue2.getCueType().equals("ads"));
        return order;
    }
}
