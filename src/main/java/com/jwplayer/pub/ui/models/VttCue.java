package com.jwplayer.pub.ui.models;

/**
 * One cue of a WebVTT file (a chapter title or a thumbnail reference) with its start and end in
 * whole seconds. Cues order by start, then by end.
 */
public class VttCue implements Comparable<VttCue> {
    private final String text;
    private final long startTime;
    private final long endTime;

    public VttCue(String text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Text is ignored: two cues with the same start and end compare as 0, so a sorted set keeps
     * only one.
     */
    @Override
    public int compareTo(VttCue other) {
        int byStart = Long.compare(startTime, other.startTime);
        // Same start: a 5-10 cue sorts before a 5-12 cue.
        return byStart != 0 ? byStart : Long.compare(endTime, other.endTime);
    }
}
