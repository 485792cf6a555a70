package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.audio.AudioTrack;

import java.util.List;

/**
 * Sent when the audio tracks of the item are known.
 */
public class AudioTracksEvent extends Event {
    private final List<AudioTrack> audioTracks;

    public AudioTracksEvent(JWPlayer player, List<AudioTrack> audioTracks) {
        super(player);
        // Kept by reference, not copied, so later changes to the list show through getAudioTracks.
        this.audioTracks = audioTracks;
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }
}
