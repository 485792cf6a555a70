package com.longtailvideo.jwplayer.core;

import android.os.Handler;

import com.jwplayer.pub.api.events.TimeEvent;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;

/**
 * While its provider plays, sends the position and duration (in seconds) to the seek relays as
 * time events, once per tick of the provider. Stopping is removing updateRunnable from the handler.
 */
public final class ProgressUpdater {
    public final Handler handler;
    private final SeekEventRelay[] relays;
    public ExoPlayerProvider provider;

    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            TimeEvent event = new TimeEvent(provider.jwPlayer, provider.getPositionJS(), provider.getDurationJS());
            for (SeekEventRelay relay : relays) {
                relay.dispatch(SeekEventType.TIME, event);
            }
            // Reposting keeps the loop going until updateRunnable is removed. The delay is read on
            // every tick, so a changed tick interval applies from the next tick.
            handler.postDelayed(this, provider.getTickInterval());
        }
    };

    public ProgressUpdater(Handler handler, SeekEventRelay... relays) {
        this.handler = handler;
        this.relays = relays;
    }

    public void start() {
        // Removing first means a second start leaves one loop running, not two ticking in
        // parallel.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }
}
