package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;

/**
 * Relay of the metadata events.
 * PlayerFactory builds it with the primary playlist and advertising relays; delivery does not
 * depend on them.
 */
public final class MetadataEventRelay extends EventRelay<MetaEventType> {

    public MetadataEventRelay(Handler handler, PlaylistEventRelay playlistRelay, AdvertisingEventRelay adRelay) {
        super(handler);
    }
}
