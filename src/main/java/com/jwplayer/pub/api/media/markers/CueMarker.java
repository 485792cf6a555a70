package com.jwplayer.pub.api.media.markers;

/**
 * A marker on the time slider. begin and end are seconds as text; an ad cue has type "ads".
 */
public class CueMarker {
    private final String begin;
    private final String end;
    private final String text;
    private final String cueType;

    /**
     * begin and end are not parsed or checked here, so end may come before begin.
     */
    public CueMarker(String begin, String end, String text, String cueType) {
        this.begin = begin;
        this.end = end;
        this.text = text;
        this.cueType = cueType;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public String getCueType() {
        return cueType;
    }
}
