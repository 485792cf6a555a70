package com.longtailvideo.jwplayer.core.events.relays;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.EventRelay;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;

/**
 * Relay of the setup events: ready, setup error and setup.
 */
public final class GeneralEventRelay extends EventRelay<SetupEventType> {

    /**
     * Keys are SetupEventType constants; all delivery belongs to EventRelay, through this handler.
     */
    public GeneralEventRelay(Handler handler) {
        super(handler);
    }
}
