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

        int startTime = Float.compare(Float.parseFloat(cue1.getBegin()), Float.parseFloat(cue2.getBegin()));

        // With equal begin times an "ads" cue sorts after the other one. This does not give a
        // consistent order when both cues are ads or both are not.
        if (startTime == 0)
            return cue1.getCueType().equals("ads") ? 1 : -1;
        return startTime;
    }
}
