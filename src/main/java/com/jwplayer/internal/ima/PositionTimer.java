package com.jwplayer.internal.ima;

import android.os.CountDownTimer;

import com.jwplayer.ima.AdEventTracker;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

/**
 * Timer that passes the player's position and duration, in seconds, to a progress listener every 100 ms.
 */
public final class PositionTimer extends CountDownTimer {

    private final PlayerWrapper player;
    private final AdEventTracker progressListener;

    public PositionTimer(PlayerWrapper player, AdEventTracker progressListener) {
        // Long.MAX_VALUE means the countdown never ends in practice, so onFinish is never reached
        // and cancel() is the only way to stop it.
        super(Long.MAX_VALUE, 100L);

        this.player = player;
        this.progressListener = progressListener;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Values are in milliseconds, divided by 1000 to give seconds; for example 2500 ms becomes
        // 2.5.
        progressListener.sendProgress(player.getCurrentPosition() / 1000d, player.getDuration() / 1000d);
    }

    @Override
    public final void onFinish() {
    }

}
