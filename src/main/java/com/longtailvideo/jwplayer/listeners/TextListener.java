package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Hears the text cues (subtitles) a player shows.
 */
public interface TextListener {
    /**
     * Every text listener gets the same cue list, as the player reported it.
     */
    void onCues(List<Cue> cues);
}
