/*
 * Binds EventRelay to the audio track event types; the Handler goes straight to the base
 * dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;

/**
 * Relay of the audio track events.
 */
public final class AudioEventRelay extends EventRelay<AudioTrackEventType> {

    public AudioEventRelay(Handler handler) {
        super(handler);
    }
}
