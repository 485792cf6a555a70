/*
 * Binds EventRelay to the quality event types; the Handler goes straight to the base dispatcher.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.events.types.QualityEventType;

/**
 * Relay of the quality events.
 */
public final class QualityEventRelay extends EventRelay<QualityEventType> {

    public QualityEventRelay(Handler handler) {
        super(handler);
    }
}
