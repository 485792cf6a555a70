package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

/**
 * Relay of the time and seek events.
 * PlayerFactory builds it with the primary playlist and advertising relays; delivery does not
 * depend on them.
 */
public final class SeekEventRelay extends EventRelay<SeekEventType> {

    /**
     * Neither relay is stored or passed on, so a null for either changes nothing here.
     */
    public SeekEventRelay(Handler handler, PlaylistEventRelay playlistRelay, AdvertisingEventRelay adRelay) {
        super(handler);
    }
}
