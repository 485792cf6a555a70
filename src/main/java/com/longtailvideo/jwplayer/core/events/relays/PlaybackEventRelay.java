package com.longtailvideo.jwplayer.core.events.relays;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.EventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;

/**
 * Relay of the playback state and playback events.
 * PlayerFactory builds it with the primary playlist and advertising relays; delivery does not
 * depend on them.
 */
public final class PlaybackEventRelay extends EventRelay<PlayerEventType> {

    /**
     * Neither the playlist relay nor the advertising relay is stored; only the handler reaches
     * EventRelay, so a null for either changes nothing here.
     */
    public PlaybackEventRelay(Handler handler, PlaylistEventRelay playlistRelay, AdvertisingEventRelay adRelay) {
        super(handler);
    }
}
